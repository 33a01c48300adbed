/*
 * Defines the three spawner factories. Each has a display name, a fragment drop chance, the
 * fragment names it drops, its stars and heads costs, and the factory level that unlocks it. A
 * spawner's factory level is checked against getNeededLevel, so the factories unlock in order
 * IRON, GOLD, DIAMOND. The two caches start null and are filled from outside through their
 * setters.
 */
package net.fenvolix.skyblockdream.spawners;

import java.util.Collections;
import java.util.List;

import net.syneren.common.modules.modules.fragments.Fragment;

/**
 * The three spawner factories, unlocked one after another (needed levels 1, 2, 3). Each lets the
 * spawner's mobs drop its fragments at its drop chance (percent).
 */
public enum DreamFactoryType {

    /**
     * A 0.5 percent drop chance is one fragment in 200 kills on average; unlocking costs 2,500
     * stars and 1,000 heads.
     */
    IRON("&f&lIron", 0.5, Collections.singletonList("Iron"), 2_500, 1_000, 1),
    GOLD("&6&lGold", 1.0, Collections.singletonList("Gold"), 5_000, 2_500, 2),
    DIAMOND("&b&lDiamond", 1.5, Collections.singletonList("Diamond"), 10_000, 5_000, 3);

    /**
     * values() builds a new array on each call; CACHE keeps a single one to iterate.
     */
    public static final DreamFactoryType[] CACHE = values();

    /**
     * Every factory returns this same skull texture.
     */
    private static final String SKULL = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvY2Q0MDQyNzBjNmViZWI4ZmM5NGEzOTQ2YWY1MzM0ZTRhNWI2NTdhOWJmMjVlNzMzNWU3NGFiMTg1In19fQ==";

    private final String name;
    private final double dropChance;
    private final List<String> extraDrops;
    private final int starsCosts;
    private final int headsCosts;
    private final int neededLevel;
    /** Filled once by the menu and the death listener. */
    private List<String> displayFragments;
    /**
     * Null until setCachedFragments is called.
     */
    private List<Fragment> cachedFragments;

    DreamFactoryType(String name, double dropChance, List<String> extraDrops, int starsCosts, int headsCosts, int neededLevel) {
        this.name = name;
        this.dropChance = dropChance;
        this.extraDrops = extraDrops;
        this.starsCosts = starsCosts;
        this.headsCosts = headsCosts;
        this.neededLevel = neededLevel;
    }

    public String getName() {
        return name;
    }

    public String getSkull() {
        return SKULL;
    }

    public double getDropChance() {
        return dropChance;
    }

    /** Fragment names, as FragmentsModule knows them. */
    public List<String> getExtraDrops() {
        return extraDrops;
    }

    public List<String> getDisplayFragments() {
        return displayFragments;
    }

    public void setDisplayFragments(List<String> displayFragments) {
        this.displayFragments = displayFragments;
    }

    public List<Fragment> getCachedFragments() {
        return cachedFragments;
    }

    public void setCachedFragments(List<Fragment> cachedFragments) {
        this.cachedFragments = cachedFragments;
    }

    public int getStarsCosts() {
        return starsCosts;
    }

    public int getHeadsCosts() {
        return headsCosts;
    }

    public int getNeededLevel() {
        return neededLevel;
    }
}
