/*
 * Makes ShopGUI+ build and recognise spawner items through MobType. The constructor registers
 * SpawnersProvider, then closes the open shop GUIs and calls the shop plugin's load, so the load
 * runs with the provider already registered.
 */
package net.syneren.common.spawners;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.ShopGuiPlusApi;
import net.brcdev.shopgui.provider.spawner.SpawnerProvider;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.logging.Logger;
import net.syneren.common.utils.mob.MobType;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CustomShopGUISpawnersHook {

    /**
     * Registers the spawner provider with ShopGUI+, closes all open shop GUIs and reloads the shop plugin.
     */
    public CustomShopGUISpawnersHook() {
        ShopGuiPlusApi.registerSpawnerProvider(new SpawnersProvider());
        ShopGuiPlugin.getInstance().getShopManager().closeAllGuis();
        ShopGuiPlugin.getInstance().load();
    }


    /**
     * Supplies spawner items and entity information based on the MobTypes.
     */
    public static class SpawnersProvider extends SpawnerProvider {

        @Override
        public SpawnerProvider hook(Plugin plugin) {
            // Returns itself, whatever plugin is passed.
            return this;
        }

        @Override
        public ItemStack getSpawnerItem(String type, String name) {
            // An unknown type is logged and answered with a stone item named after the type,
            // rather than failing.
            MobType mobType = MobType.getByName(type);
            if (mobType == null) {
                Logger.red("Could not find type by " + type);
                return new ItemBuilder(Material.STONE).setName(type).toItemStack();
            }
            // A name containing "prestige" in any case, such as "Prestige Zombie", selects the
            // prestiged spawner; a null name gives the plain one.
            boolean prestiged = name != null && StringUtils.containsIgnoreCase(name, "prestige");
            if (prestiged) {
                return mobType.getPrestigedSpawner(1);
            }
            return mobType.getSpawner(1);
        }

        @Override
        public String getSpawnerEntityId(ItemStack item) {
            // The entity id is the numeric entity type id, returned as a string.
            return String.valueOf(MobType.getEntityTypeFromItemStack(item).getTypeId());
        }

        @Override
        public String getSpawnerEntityName(ItemStack item) {
            return MobType.getMobTypeFromItemStack(item).getName();
        }
    }
}
