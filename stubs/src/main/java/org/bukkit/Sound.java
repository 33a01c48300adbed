// Stand-in for Bukkit 1.8's Sound (a subset; no later names).
package org.bukkit;

public enum Sound {
    CLICK, ENDERMAN_TELEPORT, LEVEL_UP
}
