package net.syneren.common.member.settings;

import org.bukkit.entity.Player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Core's settings service: each player's on/off value per setting, the setting's default until set.
 */
public class SettingsManager {

    private final Map<UUID, Map<String, Boolean>> values = new ConcurrentHashMap<>();

    public boolean getValue(Player player, Setting setting) {
        Map<String, Boolean> own = values.get(player.getUniqueId());
        Boolean value = own == null ? null : own.get(setting.getInternalName());
        return value == null ? setting.getDefaultValue() : value;
    }

    public void setValue(Player player, Setting setting, boolean value) {
        values.computeIfAbsent(player.getUniqueId(), uuid -> new ConcurrentHashMap<>()).put(setting.getInternalName(), value);
    }
}
