/*
 * Sort modes for a member's expanded list of owned boosters. Each sorting constant reorders the
 * given list in place and returns that same list. next cycles through the modes in declaration
 * order and wraps to the start, and getName gives the label shown for each mode.
 */
package net.syneren.common.modules.modules.boosters;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.syneren.common.modules.modules.boosters.objects.Booster;

public enum BoosterSortType implements BoosterSorting {

    DEFAULT("Default") {
        @Override
        public List<Booster> getSortedBoosters(List<Booster> ownedBoosters, BoosterMember member) {
            // Keeps the order built from the boosters map.
            return ownedBoosters;
        }
    },
    DURATION("Booster Duration") {
        @Override
        public List<Booster> getSortedBoosters(List<Booster> ownedBoosters, BoosterMember member) {
            // Sorts ascending, then reverses, giving the longest first; equal durations end up in
            // reverse of their prior order.
            ownedBoosters.sort(Comparator.comparingLong(Booster::getDuration));
            Collections.reverse(ownedBoosters);
            return ownedBoosters;
        }
    },
    MULTIPLIER("Booster Multiplier") {
        @Override
        public List<Booster> getSortedBoosters(List<Booster> ownedBoosters, BoosterMember member) {
            ownedBoosters.sort(Comparator.comparingDouble(Booster::getMultiplier));
            Collections.reverse(ownedBoosters);
            return ownedBoosters;
        }
    },
    TYPE("Booster Type") {
        @Override
        public List<Booster> getSortedBoosters(List<Booster> ownedBoosters, BoosterMember member) {
            // Ascending active type id; the sort is stable, so boosters with equal ids keep their
            // relative order.
            ownedBoosters.sort(Comparator.comparingInt(o -> o.getActiveType().getId()));
            return ownedBoosters;
        }
    };

    /**
     * values() returns a new array per call, so it is cached once. For example, TYPE has ordinal
     * 3, giving (3 + 1) % 4 = 0, so next is DEFAULT.
     */
    private static BoosterSortType[] CACHE = values();

    private final String name;

    public BoosterSortType next() {
        return CACHE[(ordinal() + 1) % CACHE.length];
    }

    BoosterSortType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
