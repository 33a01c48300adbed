// Stands in for the Essentials plug-in: users and the kits of kits.yml.
package com.earth2me.essentials;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {

    private final Map<UUID, User> users = new ConcurrentHashMap<>();
    private ConfigurationSection kits = new YamlConfiguration();

    @Override
    public void onEnable() {
        kits = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "kits.yml"));
    }

    /**
     * Users start empty and live only in memory; Essentials loads them from its userdata files.
     */
    public User getUser(Player player) {
        return users.computeIfAbsent(player.getUniqueId(), uuid -> new User());
    }

    public ISettings getSettings() {
        return () -> kits;
    }
}
