package net.fenvolix.skyblockdream.spawners;

import net.syneren.common.spawners.Spawner;
import net.syneren.common.spawners.upgrades.SpawnerUpgradeType;

/**
 * A spawner of this game mode: prestige (null or 1), upgrade level (0 to the highest upgrade
 * level) and the number of unlocked factories.
 */
public interface DreamSpawner extends Spawner {

    Integer getPrestigeLevel();

    void setPrestigeLevel(Integer prestigeLevel);

    int getUpgradeLevel();

    int getMaxUpgradeLevel();

    boolean hasUpgradeLevel(int level);

    /** Raises the upgrade level by one, not getLevel(). */
    void increaseLevel();

    boolean hasFactory(DreamFactoryType factoryType);

    boolean canUnlockFactory(DreamFactoryType factoryType);

    int getFactoryLevel();

    void setFactoryLevel(int factoryLevel);

    /** The multiplier of the unlocked upgrades of this type, 1.0 when none is unlocked. */
    double getBoostedValue(SpawnerUpgradeType type);
}
