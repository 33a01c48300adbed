/*
 * Keeps a block position as a world name plus whole coordinates, so it can be stored, hashed and
 * written out while its world is unloaded. It is built from a Location, a Block or JSON. serialize
 * and deserialize share the keys world, x, y and z, and toString joins the same four values with
 * underscores.
 */
package net.syneren.common.utils;

import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.syneren.common.utils.gson.GsonSerializable;
import net.syneren.common.utils.gson.JsonBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * A world name and block coordinates; the Bukkit Location is only built by getLocation.
 * Equal world and block position means equal.
 */
public class LazyLocation implements GsonSerializable {

    private final String world;
    private final int x, y, z;

    private LazyLocation(String world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static LazyLocation of(Location location) {
        // Block coordinates are floored, so x = -0.5 becomes block -1. The location must carry a
        // world.
        return new LazyLocation(location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public static LazyLocation of(Block block) {
        return new LazyLocation(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
    }

    public static LazyLocation deserialize(JsonElement element) {
        JsonObject object = element.getAsJsonObject();
        // All four keys must be present, because JsonObject.get returns null for a missing key and
        // the next call then throws.
        return new LazyLocation(object.get("world").getAsString(), object.get("x").getAsInt(), object.get("y").getAsInt(), object.get("z").getAsInt());
    }

    @Override
    public JsonElement serialize() {
        return JsonBuilder.object().add("world", world).add("x", x).add("y", y).add("z", z).build();
    }

    /** The world is null in the result while it is not loaded. */
    public Location getLocation() {
        // The Location sits at the block's corner in whole numbers, not at its centre.
        return new Location(Bukkit.getWorld(world), x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LazyLocation)) return false;
        LazyLocation that = (LazyLocation) o;
        return x == that.x && y == that.y && z == that.z && Objects.equals(world, that.world);
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    @Override
    public String toString() {
        // For example, world "spawn" at 10, 64, -3 gives "spawn_10_64_-3".
        return world + "_" + x + "_" + y + "_" + z;
    }
}
