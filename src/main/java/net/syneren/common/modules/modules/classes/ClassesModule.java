/*
 * Loads the classes from the module config on enable, one for each key under classes, each with
 * its permission. The list is cleared first, so enabling again rebuilds it rather than appending.
 * getClasses returns the live list.
 */
package net.syneren.common.modules.modules.classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.syneren.common.modules.core.ModuleConfig;
import net.syneren.common.modules.core.types.CommonModule;
import net.syneren.common.modules.modules.classes.entity.Class;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * The server's classes (called gkits on some servers), read from the module's file:
 * classes.&lt;name&gt;.permission.
 */
public class ClassesModule extends CommonModule {

    private final List<Class> classes = new ArrayList<>();

    @Override
    public ModuleConfig setupConfig() {
        // Adds no default entries to the file.
        return new ModuleConfig(this) {
            @Override
            public void addToFile(FileConfiguration file) {
            }
        };
    }

    @Override
    public void onEnable() {
        classes.clear();
        ConfigurationSection section = getConfig().getConfigurationSection("classes");
        // With no classes section, the list stays empty.
        if (section == null) return;
        for (String name : section.getKeys(false)) {
            // A class with no permission entry falls back to classes.<name>; for example, the key
            // warrior gives classes.warrior.
            classes.add(new Class(section.getString(name + ".permission", "classes." + name)));
        }
    }

    @Override
    public void onDisable() {
    }

    public Collection<Class> getClasses() {
        return classes;
    }
}
