// Stand-in for Bukkit 1.8's Entity.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    UUID getUniqueId();
    EntityType getType();
    boolean isDead();
    void remove();
    void setVelocity(Vector velocity);
    void setFireTicks(int ticks);
    List<Entity> getNearbyEntities(double x, double y, double z);
    void setCustomName(String name);
    void setCustomNameVisible(boolean flag);
}
