package net.syneren.common.spawners;

import java.util.HashMap;
import java.util.Map;

import net.syneren.common.utils.LazyLocation;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

/**
 * Shows each spawner's hologram text on an invisible marker armour stand just above its block.
 */
public class SpawnerHologramHook<T extends Spawner> {

    private final AbstractSpawners<T> spawners;
    private final Map<LazyLocation, ArmorStand> holograms = new HashMap<>();

    public SpawnerHologramHook(AbstractSpawners<T> spawners) {
        this.spawners = spawners;
    }

    /** Creates the hologram when it is missing, then sets its text. Skipped while the world is not loaded. */
    public void handleUpdate(T spawner) {
        ArmorStand stand = holograms.get(spawner.getLazyLocation());
        if (stand == null || stand.isDead()) {
            Location location = spawner.getLazyLocation().getLocation();
            if (location.getWorld() == null) return;
            stand = (ArmorStand) location.getWorld().spawnEntity(location.add(0.5, 1, 0.5), EntityType.ARMOR_STAND);
            stand.setVisible(false);
            stand.setGravity(false);
            stand.setMarker(true);
            stand.setCustomNameVisible(true);
            holograms.put(spawner.getLazyLocation(), stand);
        }
        stand.setCustomName(spawners.getHologramLayout(spawner));
    }

    public void handleRemove(T spawner) {
        ArmorStand stand = holograms.remove(spawner.getLazyLocation());
        if (stand != null) {
            stand.remove();
        }
    }
}
