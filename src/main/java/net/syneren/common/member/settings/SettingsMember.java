package net.syneren.common.member.settings;

/**
 * A member whose setting values are kept with his stored data, keyed by the setting's internal name.
 */
public interface SettingsMember {

    /** Null while the member never set it. */
    Boolean getSetting(String internalName);

    void setSetting(String internalName, boolean value);
}
