// Stand-in for Bukkit 1.8's Sound (a subset; no later names).
package org.bukkit;

public enum Sound {
    CLICK, ENDERMAN_TELEPORT, EXPLODE, ITEM_BREAK, LEVEL_UP, NOTE_PLING, ORB_PICKUP, VILLAGER_NO, VILLAGER_YES
}
