/*
 * Reads fragment items from the config on enable and caches each as a Fragment under its key, so
 * getByName returns the same Fragment for a name until disable clears the map. Defaults for Iron,
 * Gold and Diamond are written only into a file that has no fragments key.
 */
package net.syneren.common.modules.modules.fragments;

import java.util.HashMap;
import java.util.Map;

import net.syneren.common.modules.core.ConfigItem;
import net.syneren.common.modules.core.ModuleConfig;
import net.syneren.common.modules.core.types.CommonModule;
import net.syneren.common.utils.PlaceholderBuilder;
import net.syneren.common.utils.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Fragments by exact name, from the config's fragments.<name> items.
 */
public class FragmentsModule extends CommonModule {

    private final Map<String, Fragment> fragments = new HashMap<>();

    @Override
    public ModuleConfig setupConfig() {
        return new ModuleConfig(this) {
            @Override
            public void addToFile(FileConfiguration file) {
                // The factories' fragments, written only when no fragment is configured.
                if (file.contains("fragments")) return;
                // Each default is a prismarine shard named after its key; for example,
                // fragments.Iron is named Iron Fragment.
                for (String name : new String[]{"Iron", "Gold", "Diamond"}) {
                    addItemToFile("fragments." + name, new ItemBuilder(Material.PRISMARINE_SHARD).setName("&b&l" + name + " Fragment")
                            .addLoreLines("&7You can find these in the Boss World").toConfigItem());
                }
            }
        };
    }

    @Override
    public void onEnable() {
        // Keys are stored exactly as written, so lookups through getByName are case-sensitive.
        for (String name : getConfig().getConfigurationSection("fragments").getKeys(false)) {
            // Each item is built once here with no placeholders, and Fragment hands every caller a
            // copy.
            fragments.put(name, new Fragment(ConfigItem.read(getConfig().getConfigurationSection("fragments." + name), new PlaceholderBuilder()).toItemStack()));
        }
    }

    @Override
    public void onDisable() {
        fragments.clear();
    }

    // Null for an unknown name.
    public Fragment getByName(String name) {
        return fragments.get(name);
    }
}
