/*
 * Decides whether two skyblock members share an island by comparing the UUIDs of their islands.
 */
package net.syneren.common.skyblock.utils;

import net.syneren.common.skyblock.core.SkyBlockMember;
import net.craftimex.craftiislands.island.Island;

import org.bukkit.Bukkit;

public class SynerenIslandUtil {
    public static boolean areTeamMates(SkyBlockMember player, SkyBlockMember target) {
        // Without the SynerenIslands plugin loaded, no two members count as team mates.
        if (Bukkit.getPluginManager().getPlugin("SynerenIslands") == null) {
            return false;
        }
        Island playerIsland = player.getIsland();
        Island targetIsland = target.getIsland();
        // A member without an island is nobody's team mate, not even another member without one.
        if (playerIsland == null || targetIsland == null) {
            return false;
        }
        return playerIsland.getUuid().equals(targetIsland.getUuid());
    }
}
