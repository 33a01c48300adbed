/*
 * Declares the member setting that toggles a confirmation menu before a booster activates. It has
 * id 500 and the internal name booster_confirm, is shown with a gold nugget and a three-line
 * color-coded description, and starts disabled.
 */
package net.syneren.common.modules.modules.boosters;

import net.syneren.common.member.settings.Setting;

import org.bukkit.Material;

public class BoosterConfirmationSetting extends Setting {

    @Override
    public Integer getId() {
        return 500;
    }

    @Override
    public String getInternalName() {
        return "booster_confirm";
    }

    @Override
    public String getName() {
        return "Confirm Booster Activation";
    }

    @Override
    public String[] getDescription() {
        return new String[]{
                "&7When enabled you will",
                "&7have a confirmation menu",
                "&7to activate a booster."};
    }

    @Override
    public boolean getDefaultValue() {
        // Starts disabled, so boosters activate without the confirmation menu until the member
        // turns it on.
        return false;
    }

    @Override
    public Material getMaterial() {
        return Material.GOLD_NUGGET;
    }

}
