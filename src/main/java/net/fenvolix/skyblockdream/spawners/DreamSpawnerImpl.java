/*
 * Adds a prestige level, an upgrade level and a factory level to the common spawner, and stores
 * them as extra JSON fields alongside the base ones. The upgrade table comes from the installed
 * Spawners instance, keyed by the upgrade level that unlocks each entry. getMaxUpgradeLevel and
 * getBoostedValue read that table against the stored upgrade level. Only increaseLevel marks the
 * spawner for saving.
 */
package net.fenvolix.skyblockdream.spawners;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.syneren.common.spawners.AbstractSpawner;
import net.syneren.common.spawners.Spawners;
import net.syneren.common.spawners.upgrades.AbstractSpawnerUpgrade;
import net.syneren.common.spawners.upgrades.SpawnerUpgradeType;
import net.syneren.common.utils.LazyLocation;
import net.syneren.common.utils.mob.MobType;

public class DreamSpawnerImpl extends AbstractSpawner implements DreamSpawner {

    private Integer prestigeLevel;
    private int upgradeLevel;
    private int factoryLevel;

    public DreamSpawnerImpl(MobType type, int level, LazyLocation location) {
        super(type, level, location);
    }

    /** Null in the same cases as AbstractSpawner.deserialize; missing extra fields read as null or 0. */
    public static DreamSpawnerImpl deserialize(JsonElement element) {
        // Type, level and location are read by the base deserializer and copied into a new
        // DreamSpawnerImpl.
        AbstractSpawner base = AbstractSpawner.deserialize(element);
        if (base == null) return null;
        JsonObject object = element.getAsJsonObject();
        DreamSpawnerImpl spawner = new DreamSpawnerImpl(base.getType(), base.getLevel(), base.getLazyLocation());
        spawner.prestigeLevel = object.has("prestigeLevel") ? object.get("prestigeLevel").getAsInt() : null;
        spawner.upgradeLevel = object.has("upgradeLevel") ? object.get("upgradeLevel").getAsInt() : 0;
        spawner.factoryLevel = object.has("factoryLevel") ? object.get("factoryLevel").getAsInt() : 0;
        // A spawner that was just read matches what is stored, so it starts clean.
        spawner.setNeedsSaving(false);
        return spawner;
    }

    @Override
    public JsonObject serialize() {
        JsonObject object = super.serialize();
        // A null prestige level is left out, and deserialize reads the missing field back as null.
        if (prestigeLevel != null) {
            object.addProperty("prestigeLevel", prestigeLevel);
        }
        object.addProperty("upgradeLevel", upgradeLevel);
        object.addProperty("factoryLevel", factoryLevel);
        return object;
    }

    /**
     * The shared upgrade map is cast to integer keys and upgrade values.
     */
    @SuppressWarnings("unchecked")
    private static Map<Integer, AbstractSpawnerUpgrade> upgrades() {
        return Spawners.getSpawners().getUpgrades();
    }

    @Override
    public Integer getPrestigeLevel() {
        return prestigeLevel;
    }

    @Override
    public void setPrestigeLevel(Integer prestigeLevel) {
        this.prestigeLevel = prestigeLevel;
    }

    @Override
    public int getUpgradeLevel() {
        return upgradeLevel;
    }

    @Override
    public int getMaxUpgradeLevel() {
        // The highest key in the upgrade table, for example 3 for keys 1, 2 and 3, or 0 when the
        // table is empty.
        return upgrades().keySet().stream().max(Integer::compare).orElse(0);
    }

    @Override
    public boolean hasUpgradeLevel(int level) {
        return upgradeLevel >= level;
    }

    @Override
    public void increaseLevel() {
        upgradeLevel++;
        setNeedsSaving(true);
    }

    @Override
    public boolean hasFactory(DreamFactoryType factoryType) {
        // Factory level 2 has IRON (needs 1) and GOLD (needs 2) but not DIAMOND.
        return factoryLevel >= factoryType.getNeededLevel();
    }

    @Override
    public boolean canUnlockFactory(DreamFactoryType factoryType) {
        // Only the next factory can be unlocked: at factory level 1 that is GOLD alone.
        return factoryLevel + 1 == factoryType.getNeededLevel();
    }

    @Override
    public int getFactoryLevel() {
        return factoryLevel;
    }

    @Override
    public void setFactoryLevel(int factoryLevel) {
        this.factoryLevel = factoryLevel;
    }

    @Override
    public double getBoostedValue(SpawnerUpgradeType type) {
        // Starts at 1.0, so with no matching upgrade, or only boosts below 1, the value stays 1.0.
        double boost = 1.0;
        for (Map.Entry<Integer, AbstractSpawnerUpgrade> upgrade : upgrades().entrySet()) {
            // Upgrades at or below the current level count. At upgrade level 2 with boosts 1.2,
            // 1.5 and 2.0 at levels 1, 2 and 3, the result is 1.5, the largest, not their product.
            if (upgrade.getKey() <= upgradeLevel && upgrade.getValue().getType() == type) {
                boost = Math.max(boost, upgrade.getValue().getBoost());
            }
        }
        return boost;
    }
}
