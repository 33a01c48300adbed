/*
 * Contract for a placed spawner: its level, mob type, location, file persistence and runtime tick
 * state. The default methods derive the entity type and names from getType, so a spawner needs a
 * non-null type before they are called.
 */
package net.syneren.common.spawners;

import net.syneren.common.utils.LazyLocation;
import net.syneren.common.utils.mob.MobType;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;

public interface Spawner {

    int getLevel();

    void setLevel(int level);

    MobType getType();

    default EntityType getEntityType() {
        return getType().getType();
    }

    default String getName() {
        return getType().getName();
    }

    /**
     * Falls back to the plain name unless an implementation overrides it.
     */
    default String getDisplayName() {
        return getName();
    }

    LazyLocation getLazyLocation();

    void setLazyLocation(LazyLocation lazyLocation);

    void save(boolean async);

    void remove(boolean async);

    int getSpawnerSpawnOverflow();

    void setSpawnerSpawnOverflow(int spawnerSpawnOverflow);

    long getLastTicked();

    void setLastTicked(long lastTicked);

    CreatureSpawner getCreatureSpawner();

    boolean isNeedsSaving();

    void setNeedsSaving(boolean needsSaving);
}
