// Stand-in for Bukkit 1.8's SpawnerSpawnEvent (with EntitySpawnEvent).
package org.bukkit.event.entity;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class SpawnerSpawnEvent extends EntityEvent implements Cancellable {
    private final CreatureSpawner spawner;

    public SpawnerSpawnEvent(Entity spawnee, CreatureSpawner spawner) {
        super(spawnee);
        this.spawner = spawner;
    }

    public CreatureSpawner getSpawner() { return spawner; }
}
