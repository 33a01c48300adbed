package net.syneren.common.utils;

import org.bukkit.entity.Player;

/**
 * Moves experience points between players.
 */
public class EXP {

    public static void giveExp(Player player, int amount) {
        player.giveExp(amount);
    }

    /** Rebuilds level and bar from the points held minus the amount, never below zero. */
    public static void takeExp(Player player, int amount) {
        int total = Math.max(0, getPoints(player) - amount);
        player.setExp(0);
        player.setLevel(0);
        player.setTotalExperience(0);
        player.giveExp(total);
    }

    /** The points of the current level plus the bar. */
    public static int getPoints(Player player) {
        int l = player.getLevel();
        int points = l <= 16 ? l * l + 6 * l : l <= 31 ? (int) (2.5 * l * l - 40.5 * l + 360) : (int) (4.5 * l * l - 162.5 * l + 2220);
        return points + Math.round(player.getExp() * player.getExpToLevel());
    }
}
