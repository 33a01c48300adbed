// Stand-in for Bukkit 1.8's Block (a class here), with its tile data.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private byte data;
    String[] lines = {"", "", "", ""};
    EntityType spawnedType = EntityType.PIG;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }
    public byte getData() { return data; }
    public void setData(byte data) { this.data = data; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Block getRelative(int modX, int modY, int modZ) { return world.getBlockAt(x + modX, y + modY, z + modZ); }

    public void setType(Material type) {
        if (type != this.type) {
            lines = new String[]{"", "", "", ""};
            spawnedType = EntityType.PIG;
        }
        this.type = type;
    }

    public BlockState getState() {
        return switch (type) {
            case SIGN_POST, WALL_SIGN -> new Sign(this);
            case MOB_SPAWNER -> new CreatureSpawner(this);
            default -> new BlockState(this);
        };
    }

    public boolean breakNaturally() {
        if (type == Material.AIR) return false;
        boolean sign = type == Material.SIGN_POST || type == Material.WALL_SIGN;
        // Drops the block's own type and data (a sign for signs, nothing for spawners), where
        // Bukkit uses real drops, such as cobblestone from stone.
        if (type != Material.MOB_SPAWNER) world.dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), new ItemStack(sign ? Material.SIGN : type, 1, (short) (sign ? 0 : data)));
        setType(Material.AIR);
        data = 0;
        return true;
    }
}
