package net.syneren.common.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random rolls. Percent rolls succeed always at 100 or more and never at 0 or less.
 */
public class Chance {

    /** True once in bound rolls; a bound of 1 or less always succeeds. */
    public static boolean randomPicker(int bound) {
        return randomPicker(1, bound);
    }

    /** True with odds of chance in bound. */
    public static boolean randomPicker(int chance, int bound) {
        if (chance <= 0) return false;
        if (chance >= bound) return true;
        return ThreadLocalRandom.current().nextInt(bound) < chance;
    }

    public static boolean chance(double percent) {
        if (percent >= 100) return true;
        return percent > 0 && ThreadLocalRandom.current().nextDouble() * 100 < percent;
    }

    public static boolean countChance(int percent) {
        return chance(percent);
    }

    public static int percentPick(int min, int max) {
        return randomInt(min, max);
    }

    /** A uniform whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        if (max <= min) return min;
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
