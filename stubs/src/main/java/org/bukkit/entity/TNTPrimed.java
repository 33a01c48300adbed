// Stand-in for Bukkit 1.8's TNTPrimed.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
}
