package net.syneren.common.utils.helper.metadata;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;

/**
 * The metadata maps of entities, by entity UUID.
 */
public class Metadata {

    private static final Map<UUID, MetadataMap> ENTITIES = new ConcurrentHashMap<>();

    /** Empty when the entity has no map, such as a mob not spawned by a spawner. */
    public static Optional<MetadataMap> getForEntity(Entity entity) {
        return Optional.ofNullable(ENTITIES.get(entity.getUniqueId()));
    }

    /** The entity's map, created empty on first use. */
    public static MetadataMap provideForEntity(Entity entity) {
        return ENTITIES.computeIfAbsent(entity.getUniqueId(), id -> new MetadataMap());
    }

    /** Attaches the map to the entity, replacing any earlier one. */
    public static void setForEntity(Entity entity, MetadataMap map) {
        ENTITIES.put(entity.getUniqueId(), map);
    }

    /** Drops the entity's map, for an entity that is gone. */
    public static void removeForEntity(Entity entity) {
        ENTITIES.remove(entity.getUniqueId());
    }
}
