/*
 * Groups spawner mob types into four tiers, each with the player level from which kills of its
 * mobs are boosted. getByMob finds a mob's tier by scanning the tiers in declaration order.
 */
package net.fenvolix.skyblockdream.spawners.tier;

import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.EntityType;

/**
 * Spawner mobs grouped like their star rolls. Kills of a tier's mobs are boosted from the player
 * level getBoostedFromLevel() on.
 */
public enum SpawnerTier {

    /**
     * Each mob type appears in only one tier, so the scan order does not change the result.
     */
    COMMON(10, EntityType.PIG, EntityType.WOLF, EntityType.OCELOT, EntityType.RABBIT, EntityType.SHEEP, EntityType.CHICKEN,
            EntityType.COW, EntityType.MUSHROOM_COW, EntityType.HORSE, EntityType.ENDERMITE, EntityType.CAVE_SPIDER, EntityType.SPIDER,
            EntityType.SQUID, EntityType.ZOMBIE, EntityType.SKELETON, EntityType.GUARDIAN, EntityType.CREEPER, EntityType.SLIME,
            EntityType.ENDERMAN, EntityType.SNOWMAN),
    RARE(25, EntityType.MAGMA_CUBE, EntityType.PIG_ZOMBIE, EntityType.WITCH, EntityType.BLAZE),
    EPIC(40, EntityType.IRON_GOLEM, EntityType.WITHER),
    LEGENDARY(50, EntityType.VILLAGER, EntityType.GHAST, EntityType.SILVERFISH);

    private final int boostedFromLevel;
    private final List<EntityType> mobs;

    SpawnerTier(int boostedFromLevel, EntityType... mobs) {
        this.boostedFromLevel = boostedFromLevel;
        // Fixed-size list view over the constructor's varargs array.
        this.mobs = Arrays.asList(mobs);
    }

    /** Null for mobs without a tier. */
    public static SpawnerTier getByMob(EntityType type) {
        // For example BLAZE gives RARE, boosted from level 25; a type listed in no tier, such as
        // PLAYER, gives null.
        for (SpawnerTier tier : values()) {
            if (tier.mobs.contains(type)) {
                return tier;
            }
        }
        return null;
    }

    public int getBoostedFromLevel() {
        return boostedFromLevel;
    }
}
