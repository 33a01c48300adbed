// Stand-in for Bukkit 1.8's Plugin (an abstract class here, with most of JavaPlugin).
package org.bukkit.plugin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public abstract class Plugin implements CommandExecutor {
    private CraftServer server;
    private String name, resourcePrefix;
    private File dataFolder, configFile;
    private Logger logger;
    private FileConfiguration newConfig;
    private boolean enabled;

    public final void init(CraftServer server, String name, File dataFolder, String resourcePrefix) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.resourcePrefix = resourcePrefix;
        configFile = new File(dataFolder, "config.yml");
        logger = Logger.getLogger(name);
        logger.setParent(server.getLogger());
    }

    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }
    public CraftServer getServer() { return server; }
    public Logger getLogger() { return logger; }
    public final boolean isEnabled() { return enabled; }
    /**
     * Looks the file up on this class's loader under resourcePrefix; Bukkit reads it from the
     * plugin's own jar and returns null when absent.
     */
    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(resourcePrefix + filename); }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) reloadConfig();
        return newConfig;
    }

    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    public void saveDefaultConfig() {
        try (InputStream in = getResource("config.yml")) {
            dataFolder.mkdirs();
            if (!configFile.exists()) Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
        }
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public void onLoad() { }
    public void onEnable() { }
    public void onDisable() { }
}
