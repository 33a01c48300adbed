// Stand-in for CraftBukkit 1.8's CraftEntity.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.*;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {
    private final UUID uuid;
    private final EntityType type;
    protected Location location;
    protected boolean dead, op;
    public String customName;
    public int fireTicks;
    public final Set<String> permissions = new HashSet<>();

    public CraftEntity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location;
        this.uuid = uuid == null ? UUID.randomUUID() : uuid;
    }

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean teleport(Location to) { location = to.clone(); return true; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public boolean isDead() { return dead; }
    /**
     * Ignored here; Bukkit sets the entity's motion.
     */
    public void setVelocity(Vector velocity) { }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public void setCustomName(String name) { customName = name; }
    /**
     * Ignored here; Bukkit shows or hides the name tag.
     */
    public void setCustomNameVisible(boolean flag) { }
    public String getName() { return customName != null ? customName : type.name(); }
    public boolean isOp() { return op; }
    public void setOp(boolean value) { op = value; }
    public boolean hasPermission(String name) { return op || permissions.contains(name); }
    public void sendMessage(String message) { }

    public void remove() {
        dead = true;
        ((CraftWorld) getWorld()).entities.remove(this);
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> out = getWorld().getNearbyEntities(location, x, y, z);
        out.remove(this);
        return out;
    }
}
