package net.syneren.common.utils.config;

import java.io.File;
import java.io.IOException;

import net.syneren.common.utils.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file; readers fall back to the defaults added through addDefault.
 */
public class Config extends YamlConfiguration {

    private final File file;

    /** The file of that name in the plug-in's data folder, loaded when it exists. */
    public Config(String name) {
        this.file = new File(DataFolder.get(), name);
        if (file.exists()) {
            try {
                load(file);
            } catch (IOException | InvalidConfigurationException e) {
                Logger.red("Could not load " + file.getName() + ": " + e.getMessage());
            }
        }
    }

    /** Writes the file, with the defaults copied in. */
    public void save() {
        try {
            options().copyDefaults(true);
            file.getAbsoluteFile().getParentFile().mkdirs();
            save(file);
        } catch (IOException e) {
            Logger.red("Could not save " + file.getName() + ": " + e.getMessage());
        }
    }
}
