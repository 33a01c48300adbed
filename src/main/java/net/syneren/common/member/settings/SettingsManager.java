package net.syneren.common.member.settings;

import net.syneren.common.member.Members;

import org.bukkit.entity.Player;

/**
 * Core's settings service: each player's on/off value per setting, kept by his member, the
 * setting's default until set.
 */
public class SettingsManager {

    public boolean getValue(Player player, Setting setting) {
        SettingsMember member = Members.getMember(player, SettingsMember.class);
        Boolean value = member == null ? null : member.getSetting(setting.getInternalName());
        return value == null ? setting.getDefaultValue() : value;
    }

    public void setValue(Player player, Setting setting, boolean value) {
        SettingsMember member = Members.getMember(player, SettingsMember.class);
        if (member != null) member.setSetting(setting.getInternalName(), value);
    }
}
