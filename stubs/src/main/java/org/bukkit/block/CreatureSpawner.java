// Stand-in for Bukkit 1.8's CreatureSpawner (a class here; setters act at once, as in 1.8).
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public class CreatureSpawner extends BlockState {
    CreatureSpawner(Block block) {
        super(block);
    }

    public EntityType getSpawnedType() { return block.spawnedType; }

    public void setSpawnedType(EntityType type) {
        if (type == null || !type.isAlive()) throw new IllegalArgumentException("Can't spawn EntityType " + type + " from mobspawners!");
        block.spawnedType = type;
    }
}
