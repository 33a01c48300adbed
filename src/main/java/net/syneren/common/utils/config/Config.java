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

    /** A file of that name in the plug-in's data folder. */
    public Config(String name) {
        this(new File(DataFolder.get(), name));
    }

    /** Loads the file when it exists. */
    public Config(File file) {
        this.file = file;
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
