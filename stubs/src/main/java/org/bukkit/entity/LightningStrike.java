// Stand-in for Bukkit 1.8's LightningStrike.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
