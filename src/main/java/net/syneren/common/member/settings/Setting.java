package net.syneren.common.member.settings;

import org.bukkit.Material;

/**
 * A per-player option that can be turned on or off.
 */
public abstract class Setting {

    public abstract Integer getId();

    public abstract String getInternalName();

    public abstract String getName();

    public abstract String[] getDescription();

    public abstract boolean getDefaultValue();

    public abstract Material getMaterial();
}
