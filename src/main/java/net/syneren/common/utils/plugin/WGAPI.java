package net.syneren.common.utils.plugin;

import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.WorldGuardWrapper;
import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.region.IWrappedRegion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

/**
 * WorldGuard flags where an entity stands. Without WorldGuard everything is allowed; with it a
 * region there whose flag is set to false denies.
 */
public class WGAPI {

    public static boolean allowsPVP(Entity entity) {
        return allows(entity, "pvp");
    }

    public static boolean allowsBreak(Entity entity) {
        return allows(entity, "build");
    }

    private static boolean allows(Entity entity, String flag) {
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") == null) return true;
        for (IWrappedRegion region : WorldGuardWrapper.getInstance().getRegions(entity.getLocation())) {
            if (Boolean.FALSE.equals(region.getFlag(flag).orElse(null))) return false;
        }
        return true;
    }
}
