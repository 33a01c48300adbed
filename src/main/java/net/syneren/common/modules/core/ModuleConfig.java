package net.syneren.common.modules.core;

import net.syneren.common.utils.config.Config;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A module's YAML file in the plug-in's data folder, completed from the code's defaults at enable.
 */
public abstract class ModuleConfig {

    private final Module module;
    private Config config;

    public ModuleConfig(Module module) {
        this.module = module;
    }

    public abstract void addToFile(FileConfiguration file);

    /**
     * Writes the item's material, data, name and lore under the path; the caller decides when.
     */
    public void addItemToFile(String path, ConfigItem item) {
        item.write(config.createSection(path));
    }

    public Config getFile() {
        return config;
    }

    /**
     * Loads the file, lets addToFile add what is missing, and saves it with the defaults copied in.
     */
    public void load() {
        config = new Config(module.getName() + ".yml");
        addToFile(config);
        config.save();
    }
}
