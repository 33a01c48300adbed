// Stand-in for Bukkit 1.8's ServicePriority.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal
}
