/*
 * Holds one spawner's mob type, level and location, and stores it as one JSON file per spawner in
 * the AbstractSpawners spawner folder, named from Util.getLocation of its location. deserialize
 * builds an instance from such JSON, save writes it back through serialize, and remove deletes
 * that same file. Equality rests on location alone. The transient fields hold runtime tick state
 * and a dirty flag, none of which serialize writes.
 */
package net.syneren.common.spawners;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import javax.annotation.Nonnull;

import net.syneren.common.Core;
import net.syneren.common.utils.IOUtils;
import net.syneren.common.utils.LazyLocation;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.gson.GsonProvider;
import net.syneren.common.utils.gson.GsonSerializable;
import net.syneren.common.utils.gson.JsonBuilder;
import net.syneren.common.utils.mob.MobType;

import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;

public class AbstractSpawner implements Spawner, GsonSerializable {

    // Data
    private MobType type;
    private int level;
    private LazyLocation lazyLocation;

    // Non json
    private transient int spawnerSpawnOverflow = 0;
    private transient long lastTicked;
    /**
     * Starts true, so a spawner built through a constructor is flagged; deserialize clears it with
     * setLevel(level, false) because the data was just read from disk.
     */
    private transient boolean needsSaving = true;

    /**
     * Returns null instead of a spawner when the type name is unknown, the level is below 1 or the
     * location key is missing; an element that is not a JSON object fails the precondition with
     * IllegalArgumentException.
     */
    public static AbstractSpawner deserialize(JsonElement element) {
        Preconditions.checkArgument(element.isJsonObject());
        JsonObject obj = element.getAsJsonObject();
        AbstractSpawner spawner = new AbstractSpawner();

        MobType type = MobType.getByName(obj.get("type").getAsString());
        if (type == null) {
            return null;
        }

        spawner.setType(type);

        int level = obj.get("level").getAsInt();
        if (level < 1) {
            return null;
        }

        spawner.setLevel(level, false);

        if (!obj.has("location")) {
            return null;
        }

        spawner.setLazyLocation(LazyLocation.deserialize(obj.get("location")));
        return spawner;
    }

    @Override
    public void setLevel(int level) {
        // A level change through the interface flags the spawner as needing a save.
        this.setLevel(level, true);
    }

    public void setLevel(int level, boolean needsSaving) {
        this.level = level;
        this.needsSaving = needsSaving;
    }

    @Override
    public void remove(boolean async) {
        if (async) {
            // The async branch schedules the synchronous branch, so the file deletion runs off the
            // calling thread.
            Core.getScheduler().runTaskAsynchronously(() -> this.remove(false));
        } else {
            Path dataFile = AbstractSpawners.getSpawnerFolder().toPath().resolve(Util.getLocation(getLazyLocation()) + ".json");

            try {
                // A missing file is not an error, and other IO errors are swallowed, so removal
                // never throws.
                Files.deleteIfExists(dataFile);
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public CreatureSpawner getCreatureSpawner() {
        // Reads the live block at the location; returns null once that block is no longer a
        // spawner.
        BlockState state = getLazyLocation().getLocation().getBlock().getState();
        if (state instanceof CreatureSpawner) {
            return (CreatureSpawner) state;
        }
        return null;
    }

    @Override
    public void save(boolean async) {
        // Builds the same folder and file name as remove, so a saved file is the one remove
        // deletes; any failure is printed and not rethrown.
        try (OutputStreamWriter writer = IOUtils.createWriter(new File(AbstractSpawners.getSpawnerFolder().getAbsolutePath() + File.separator + Util.getLocation(getLazyLocation()) + ".json"))) {
            GsonProvider.writeElement(writer, serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nonnull
    @Override
    public JsonObject serialize() {
        // The type is written as the name of its EntityType, taken through the Spawner default
        // getEntityType.
        return JsonBuilder.object()
                .add("type", getEntityType().name())
                .add("level", getLevel())
                .add("location", getLazyLocation().serialize())
                .build();

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractSpawner that = (AbstractSpawner) o;
        // Two spawners at the same location are equal whatever their type or level, and hashCode
        // uses the same field, so a set or map key holds one spawner per location.
        return Objects.equals(lazyLocation, that.lazyLocation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lazyLocation);
    }

    @Override
    public String toString() {
        return "AbstractSpawner{" +
                "type=" + type +
                ", level=" + level +
                ", lazyLocation=" + lazyLocation +
                ", lastTicked=" + lastTicked +
                '}';
    }

    @Override
    public MobType getType() {
        return type;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public LazyLocation getLazyLocation() {
        return lazyLocation;
    }

    @Override
    public int getSpawnerSpawnOverflow() {
        return spawnerSpawnOverflow;
    }

    @Override
    public long getLastTicked() {
        return lastTicked;
    }

    @Override
    public boolean isNeedsSaving() {
        return needsSaving;
    }

    public void setType(MobType type) {
        this.type = type;
    }

    @Override
    public void setLazyLocation(LazyLocation lazyLocation) {
        this.lazyLocation = lazyLocation;
    }

    @Override
    public void setSpawnerSpawnOverflow(int spawnerSpawnOverflow) {
        this.spawnerSpawnOverflow = spawnerSpawnOverflow;
    }

    @Override
    public void setLastTicked(long lastTicked) {
        this.lastTicked = lastTicked;
    }

    @Override
    public void setNeedsSaving(boolean needsSaving) {
        this.needsSaving = needsSaving;
    }

    /**
     * Leaves type and location null and level 0; deserialize fills them in afterwards.
     */
    public AbstractSpawner() {
    }

    public AbstractSpawner(MobType type, int level, LazyLocation lazyLocation) {
        this.type = type;
        this.level = level;
        this.lazyLocation = lazyLocation;
    }
}
