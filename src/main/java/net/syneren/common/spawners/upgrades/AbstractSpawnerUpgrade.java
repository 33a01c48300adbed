package net.syneren.common.spawners.upgrades;

/**
 * One row of the upgrade table: the kind of boost, its multiplier and its price in heads of the
 * spawner's mob.
 */
public class AbstractSpawnerUpgrade {

    private final SpawnerUpgradeType type;
    private final double boost;
    private final int headsCosts;

    public AbstractSpawnerUpgrade(SpawnerUpgradeType type, double boost, int headsCosts) {
        this.type = type;
        this.boost = boost;
        this.headsCosts = headsCosts;
    }

    public SpawnerUpgradeType getType() {
        return type;
    }

    public double getBoost() {
        return boost;
    }

    public int getHeadsCosts() {
        return headsCosts;
    }
}
