package net.syneren.common.utils.helper.metadata;

/**
 * A typed key for one value in a MetadataMap; keys compare by identity.
 */
public class MetadataKey<T> {

    private final String id;
    private final Class<T> type;

    private MetadataKey(String id, Class<T> type) {
        this.id = id;
        this.type = type;
    }

    public static MetadataKey<Integer> createIntegerKey(String id) {
        return new MetadataKey<>(id, Integer.class);
    }

    public static MetadataKey<Double> createDoubleKey(String id) {
        return new MetadataKey<>(id, Double.class);
    }

    Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return id;
    }
}
