// Stand-in for Bukkit 1.8's World (CraftWorld "world").
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.*;
import java.util.concurrent.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
    private final CraftServer server;
    private final Map<String, Block> blocks = new ConcurrentHashMap<>();
    public final List<Entity> entities = new CopyOnWriteArrayList<>();

    public CraftWorld(CraftServer server) {
        this.server = server;
    }

    public String getName() { return "world"; }
    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z)); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    /**
     * This stub returns a fixed spot rather than the world's stored spawn point.
     */
    public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }
    public List<Player> getPlayers() { return new ArrayList<>(server.getOnlinePlayers()); }
    /**
     * No offset is added here, unlike Bukkit, which shifts the drop by a small random amount on
     * each axis.
     */
    public Item dropItemNaturally(Location l, ItemStack item) { return dropItem(l, item); }
    public LightningStrike strikeLightning(Location l) { return (LightningStrike) spawnEntity(l, EntityType.LIGHTNING); }

    public List<Entity> getEntities() {
        List<Entity> out = new ArrayList<>(entities);
        out.addAll(getPlayers());
        return out;
    }

    public List<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> out = getEntities();
        out.removeIf(e -> Math.abs(e.getLocation().getX() - l.getX()) > x || Math.abs(e.getLocation().getY() - l.getY()) > y || Math.abs(e.getLocation().getZ() - l.getZ()) > z);
        return out;
    }

    public CraftEntity createEntity(Location l, EntityType type) {
        if (type == EntityType.PRIMED_TNT) return new CraftItem.CraftTNTPrimed(l);
        if (type == EntityType.LIGHTNING) return new CraftItem.CraftLightningStrike(l);
        if (type == EntityType.ARMOR_STAND) return new CraftItem.CraftArmorStand(l);
        if (!type.isAlive() || type == EntityType.PLAYER) throw new IllegalArgumentException("Cannot spawn an entity for " + type);
        return new CraftLivingEntity(type, l, null);
    }

    /**
     * No CreatureSpawnEvent is fired here, though Bukkit fires one when it spawns a living entity.
     */
    public Entity spawnEntity(Location l, EntityType type) {
        CraftEntity e = createEntity(l, type);
        entities.add(e);
        return e;
    }

    public <T extends Entity> T spawn(Location l, Class<T> clazz) {
        for (EntityType type : List.of(EntityType.PRIMED_TNT, EntityType.ARMOR_STAND, EntityType.LIGHTNING)) {
            if (clazz.isInstance(createEntity(l, type))) return clazz.cast(spawnEntity(l, type));
        }
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    public Item dropItem(Location l, ItemStack item) {
        CraftItem e = new CraftItem(l, item);
        entities.add(e);
        return e;
    }

    // A mob spawner with a player within 16 blocks spawns one of its type beside it (SpawnerSpawnEvent).
    void tickSpawners() {
        // Vanilla waits a random delay and then spawns up to four mobs at random spots nearby;
        // here each spawner places one mob at a fixed spot one block east on every call.
        for (Block block : blocks.values()) {
            if (block.getType() != Material.MOB_SPAWNER) continue;
            Location at = block.getLocation().add(1.5, 0, 0.5);
            if (getPlayers().stream().noneMatch(p -> p.getLocation().distanceSquared(at) <= 256)) continue;
            CraftEntity e = createEntity(at, ((CreatureSpawner) block.getState()).getSpawnedType());
            if (!new SpawnerSpawnEvent(e, (CreatureSpawner) block.getState()).callEvent()) continue;
            entities.add(e);
        }
    }

    public void playEffect(Location l, Effect effect, int data) { getPlayers().forEach(p -> p.playEffect(l, effect, data)); }
    public void playSound(Location l, Sound sound, float volume, float pitch) { getPlayers().forEach(p -> p.playSound(l, sound, volume, pitch)); }
}
