// Stand-in for Bukkit 1.8's ArmorStand.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    void setVisible(boolean visible);
    void setGravity(boolean gravity);
    void setMarker(boolean marker);
}
