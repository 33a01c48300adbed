package net.syneren.common.modules.modules.boosters.objects;

import com.google.gson.JsonElement;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.syneren.common.modules.modules.boosters.BoostersManager;
import net.syneren.common.modules.modules.boosters.objects.enums.ActiveType;
import net.syneren.common.modules.modules.boosters.objects.enums.BoosterType;
import net.syneren.common.utils.gson.GsonSerializable;

/**
 * One running activation of a booster: who started it and when it ends (epoch milliseconds).
 */
@AllArgsConstructor
public class ActiveBooster implements GsonSerializable {

    @Getter
    private final Booster booster;
    private final UUID owner;
    private final long end;

    // Null when the element cannot be read.
    public static ActiveBooster deserialize(JsonElement element) {
        try {
            ActiveBooster activeBooster = BoostersManager.GSON.fromJson(element, ActiveBooster.class);
            return activeBooster == null || activeBooster.booster == null ? null : activeBooster;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public JsonElement serialize() {
        return BoostersManager.GSON.toJsonTree(this);
    }

    // A global booster applies to everyone, a personal one to its owner only.
    public boolean appliesTo(UUID uuid) {
        return getActiveType() == ActiveType.GLOBAL || (owner != null && owner.equals(uuid));
    }

    public boolean isExpired() {
        return getTimeLeft() <= 0;
    }

    public long getTimeLeft() {
        return end - System.currentTimeMillis();
    }

    public ActiveType getActiveType() {
        return booster.getActiveType();
    }

    public BoosterType getType() {
        return booster.getBoosterType();
    }
}
