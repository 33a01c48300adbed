package net.syneren.common.utils.helper.metadata;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values stored under typed keys.
 */
public class MetadataMap {

    private final Map<MetadataKey<?>, Object> values = new ConcurrentHashMap<>();

    /** Empty for a key that was never put. */
    public <T> Optional<T> get(MetadataKey<T> key) {
        return Optional.ofNullable(values.get(key)).map(key.getType()::cast);
    }

    /** Replaces any earlier value. */
    public <T> void put(MetadataKey<T> key, T value) {
        values.put(key, value);
    }
}
