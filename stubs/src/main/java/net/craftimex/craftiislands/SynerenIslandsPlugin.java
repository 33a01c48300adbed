// Stands in for the SynerenIslands plug-in.
package net.craftimex.craftiislands;

import net.craftimex.craftiislands.manager.MainManager;

import org.bukkit.plugin.java.JavaPlugin;

public class SynerenIslandsPlugin extends JavaPlugin {

    private static SynerenIslandsPlugin instance;

    private final MainManager mainManager = new MainManager();

    @Override
    public void onLoad() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static SynerenIslandsPlugin getInstance() {
        return instance;
    }

    public MainManager getMainManager() {
        return mainManager;
    }
}
