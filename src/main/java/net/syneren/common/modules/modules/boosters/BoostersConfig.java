/*
 * Writes the boosters module's config defaults. GUI title, rows and sort item are added as
 * defaults. Two sample booster entries are written only when the file has no boosters section.
 */
package net.syneren.common.modules.modules.boosters;

import java.util.Arrays;

import net.syneren.common.Core;
import net.syneren.common.modules.core.Module;
import net.syneren.common.modules.core.ModuleConfig;

import org.bukkit.configuration.file.FileConfiguration;

public class BoostersConfig extends ModuleConfig {

    public BoostersConfig(Module module) {
        super(module);
    }

    @Override
    public void addToFile(FileConfiguration file) {
        // addDefault supplies values only for missing keys; the title includes the server type's
        // name from Core.
        file.addDefault("gui.title", Core.getType().getName() + " Boosters");
        file.addDefault("gui.rows", 3);
        file.addDefault("gui.sort-item.material", "REDSTONE_COMPARATOR");
        file.addDefault("gui.sort-item.name", "&e&lSort Boosters");
        file.addDefault("gui.sort-item.lore", Arrays.asList(
                "",
                " &8▪ &7Sorted on: &a{current_sort}",
                "&a&lClick here&a to sort"));

        // set writes real entries rather than defaults, so the samples appear in the file;
        // skipping when the section exists keeps the boosters already configured there.
        if (!file.contains("boosters")) {
            file.set("boosters.1.name", "money");
            file.set("boosters.1.slot", 1);
            file.set("boosters.1.displayname", "&b&lMoney Booster &7(x1.5)");
            file.set("boosters.1.type", "MONEY");
            file.set("boosters.2.name", "exp");
            file.set("boosters.2.slot", 3);
            file.set("boosters.2.displayname", "&d&lExp Booster &7(x2)");
            file.set("boosters.2.type", "EXP");
        }
    }

}
