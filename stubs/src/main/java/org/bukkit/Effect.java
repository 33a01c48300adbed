// Stand-in for Bukkit 1.8's Effect (a subset).
package org.bukkit;

public enum Effect {
    EXPLOSION_LARGE, CLOUD, VILLAGER_THUNDERCLOUD, HAPPY_VILLAGER
}
