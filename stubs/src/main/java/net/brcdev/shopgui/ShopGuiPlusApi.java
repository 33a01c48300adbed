// Stands in for ShopGUI+'s static API.
package net.brcdev.shopgui;

import net.brcdev.shopgui.provider.spawner.SpawnerProvider;
import net.brcdev.shopgui.spawner.external.provider.ExternalSpawnerProvider;

public class ShopGuiPlusApi {

    public static void registerSpawnerProvider(SpawnerProvider provider) {
        ShopGuiPlugin plugin = ShopGuiPlugin.getInstance();
        plugin.spawnerProvider = provider.hook(plugin);
    }

    /** Names are unique; a second provider of the same name is refused. */
    public static void registerSpawnerProvider(ExternalSpawnerProvider provider) {
        if (ShopGuiPlugin.getInstance().externalSpawnerProviders.putIfAbsent(provider.getName(), provider) != null) {
            throw new IllegalStateException("A spawner provider named " + provider.getName() + " is already registered");
        }
    }

    public static SpawnerProvider getSpawnerProvider() {
        return ShopGuiPlugin.getInstance().spawnerProvider;
    }

    public static ExternalSpawnerProvider getExternalSpawnerProvider(String name) {
        return ShopGuiPlugin.getInstance().externalSpawnerProviders.get(name);
    }
}
