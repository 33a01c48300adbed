// Stands in for ShopGUI+'s older spawner provider type.
package net.brcdev.shopgui.provider.spawner;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public abstract class SpawnerProvider {

    public abstract SpawnerProvider hook(Plugin plugin);

    public abstract ItemStack getSpawnerItem(String type, String name);

    public abstract String getSpawnerEntityId(ItemStack item);

    public abstract String getSpawnerEntityName(ItemStack item);
}
