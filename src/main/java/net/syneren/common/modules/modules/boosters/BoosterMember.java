/*
 * Gives a member a map from each owned booster to how many they hold. The default methods do all
 * counting, adding, removing, per-type expansion and JSON conversion on the map returned by
 * getBoosters. That map must therefore be mutable and the same live instance on each call.
 * Messages and multipliers are handed to the boosters manager from Core.
 */
package net.syneren.common.modules.modules.boosters;

import com.google.common.collect.Maps;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.syneren.common.Core;
import net.syneren.common.member.interfaces.GlobalMember;
import net.syneren.common.modules.modules.boosters.objects.Booster;
import net.syneren.common.modules.modules.boosters.objects.enums.ActiveType;
import net.syneren.common.modules.modules.boosters.objects.enums.BoosterType;

public interface BoosterMember extends GlobalMember {

    BoosterSortType getBoosterSorting();

    void setBoosterSorting(BoosterSortType sorting);

    Map<Booster, Integer> getBoosters();

    void setBoosters(Map<Booster, Integer> boosters);

    default int getTotalBoosters() {
        return getTotalBoosters(b -> true);
    }

    default int getTotalBoosters(BoosterType boosterType) {
        return getTotalBoosters(b -> b.getBoosterType() == boosterType);
    }

    /**
     * Sums the counts of matching keys; with {A:2, B:3} and a filter matching only A, the result
     * is 2.
     */
    default int getTotalBoosters(Predicate<Booster> filter) {
        int total = 0;
        for (Map.Entry<Booster, Integer> entry : getBoosters().entrySet()) {
            if (filter.test(entry.getKey())) {
                total += entry.getValue();
            }
        }
        return total;
    }

    default void addBooster(Booster booster, int amount) {
        // Absent boosters count as 0, so the first add of 3 stores 3.
        int current = getBoosters().getOrDefault(booster, 0);

        getBoosters().put(booster, current + amount);
    }

    default void setBoosters(Booster booster, int amount) {
        // Overwrites the count as given, keeping the entry even at zero, unlike removeBooster.
        getBoosters().put(booster, amount);
    }

    default void removeBooster(Booster booster) {
        this.removeBooster(booster, 1);
    }

    default void removeBooster(Booster booster, int amount) {
        int current = getBoosters().getOrDefault(booster, 0);

        // A count that would reach zero or below removes the key instead. For example, 2 - 3 = -1
        // drops the entry, and removing an absent booster (0 - 1) is a harmless remove.
        if (current - amount <= 0) {
            getBoosters().remove(booster);
        } else {
            getBoosters().put(booster, current - amount);
        }
    }

    default void sendFullBoosterMessage() {
        Core.getBoostersManager().sendBoostersFull(this);
    }

    default List<Booster> getOwnedBoosterFromType(BoosterType type) {
        List<Booster> boosters = new ArrayList<>();
        for (Map.Entry<Booster, Integer> owned : this.getBoosters().entrySet()) {
            if (owned.getKey().getBoosterType() == type) {
                // Adds one list element per owned unit, so {A:2} yields [A, A] and sorting sees
                // each copy.
                for (int i = 0; i < owned.getValue(); i++) {
                    boosters.add(owned.getKey());
                }
            }
        }
        // The fresh list is passed to the member's chosen sort, which may reorder it in place.
        return this.getBoosterSorting().getSortedBoosters(boosters, this);
    }

    default void sendHoverMessage(String message, BoosterType currency) {
        Core.getBoostersManager().sendBoostedHoverMessage(this, message, currency);
    }

    default void sendHoverMessage(String message) {
        Core.getBoostersManager().sendBoostedHoverMessage(this, message);
    }

    default Map<ActiveType, Integer> getBoostersAmount(BoosterType type) {
        Map<ActiveType, Integer> boosters = Maps.newHashMap();
        for (Map.Entry<Booster, Integer> owned : getBoosters().entrySet()) {
            if (owned.getKey().getBoosterType() == type) {
                // Counts are totalled per active type, so two boosters sharing an active type with
                // counts 1 and 2 give 3 for that type.
                boosters.put(owned.getKey().getActiveType(), boosters.getOrDefault(owned.getKey().getActiveType(), 0) + owned.getValue());
            }
        }
        return boosters;
    }

    default Map<Booster, Integer> deserializeBoosters(String s) {
        // Null or empty input, malformed JSON (printed), and a JSON null literal that makes
        // fromJson return null all yield a new empty map.
        if (s == null || s.isEmpty()) return new HashMap<>();
        try {
            Map<Booster, Integer> boosters = BoostersManager.GSON.fromJson(s, BoostersManager.OWNED_BOOSTERS_MAP_TYPE);
            if (boosters != null) {
                return boosters;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return new HashMap<>();
    }

    default String serializeBoosters() {
        // Uses the same Gson instance and map type as deserializeBoosters, so the output can be
        // read back by it.
        return BoostersManager.GSON.toJson(this.getBoosters(), BoostersManager.OWNED_BOOSTERS_MAP_TYPE);
    }

    default double getMultiplier(BoosterType type) {
        return Core.getBoostersManager().getMultiplier(this, type);
    }

}
