package net.syneren.common.spawners.upgrades;

import net.syneren.common.utils.Util;

/**
 * The kind of bonus a spawner upgrade level grants.
 */
public enum SpawnerUpgradeType {

    EXP_BONUS("Experience"),
    LOOT_BONUS("Loot"),
    HEADS_BONUS("Heads chance"),
    STAR_BONUS("Stars");

    private final String name;

    SpawnerUpgradeType(String name) {
        this.name = name;
    }

    /** The lore lines that describe this bonus at the given multiplier. */
    public String[] getBoosts(double boost) {
        return new String[]{"&a" + Util.format(boost) + "x &7" + name};
    }
}
