// Stands in for an Essentials user: kit timestamps by lower-cased kit name.
package com.earth2me.essentials;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class User {

    private final Map<String, Long> kitTimestamps = new ConcurrentHashMap<>();

    /** A time of 0 clears the kit's cooldown. */
    public void setKitTimestamp(String kit, long time) {
        kitTimestamps.put(kit.toLowerCase(Locale.ROOT), time);
    }

    public long getKitTimestamp(String kit) {
        return kitTimestamps.getOrDefault(kit.toLowerCase(Locale.ROOT), 0L);
    }
}
