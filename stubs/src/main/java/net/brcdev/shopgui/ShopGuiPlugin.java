// Stands in for the ShopGUI+ plug-in: shop manager and registered spawner providers.
package net.brcdev.shopgui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.brcdev.shopgui.provider.spawner.SpawnerProvider;
import net.brcdev.shopgui.shop.ShopManager;
import net.brcdev.shopgui.spawner.external.provider.ExternalSpawnerProvider;

import org.bukkit.plugin.java.JavaPlugin;

public class ShopGuiPlugin extends JavaPlugin {

    private static ShopGuiPlugin instance;

    private final ShopManager shopManager = new ShopManager();
    SpawnerProvider spawnerProvider;
    final Map<String, ExternalSpawnerProvider> externalSpawnerProviders = new ConcurrentHashMap<>();

    @Override
    public void onLoad() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static ShopGuiPlugin getInstance() {
        return instance;
    }

    public ShopManager getShopManager() {
        return shopManager;
    }

    public void load() {
        reloadConfig();
    }
}
