/*
 * Registers a spawner provider with ShopGUI+ through its ExternalSpawnerProvider interface,
 * mapping between entity types and MobType spawner items. Registration goes through reflection, so
 * the constructor throws when the provider class or the registerSpawnerProvider method cannot be
 * found.
 */
package net.syneren.common.spawners;

import java.lang.reflect.Method;

import net.brcdev.shopgui.ShopGuiPlusApi;
import net.brcdev.shopgui.spawner.external.provider.ExternalSpawnerProvider;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.logging.Logger;
import net.syneren.common.utils.mob.MobType;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class PublicShopGUISpawnersHook {

    /**
     * Registers the spawner provider with ShopGUI+ through reflection.
     */
    public PublicShopGUISpawnersHook() throws Exception {
        Class<ShopGuiPlusApi> shopGuiPlusApiClass = ShopGuiPlusApi.class;
        Class<?> providerClazz = Class.forName("net.brcdev.shopgui.spawner.external.provider.ExternalSpawnerProvider");

        Method method = shopGuiPlusApiClass.getMethod("registerSpawnerProvider", providerClazz);
        // registerSpawnerProvider is static, and Method.invoke ignores the target object for
        // static methods, so the class object passed here has no effect.
        method.invoke(shopGuiPlusApiClass, new SpawnersProvider());
    }


    /**
     * Supplies spawner items and entity types based on the MobTypes.
     */
    public static class SpawnersProvider implements ExternalSpawnerProvider {

        @Override
        public String getName() {
            return "GrizzlySpawnersProvider";
        }

        @Override
        public ItemStack getSpawnerItem(EntityType entityType) {
            MobType mobType = MobType.getByEntityType(entityType);
            if (mobType == null) {
                Logger.red("Could not find type by " + entityType);
                // An entity type with no MobType is logged and answered with a stone item named
                // after the entity type.
                return new ItemBuilder(Material.STONE).setName(entityType.name()).toItemStack();
            }
            // This provider always gives the plain spawner, never the prestiged one.
            return mobType.getSpawner(1);
        }

        @Override
        public EntityType getSpawnerEntityType(ItemStack item) {
            return MobType.getMobTypeFromItemStack(item).getEntityType();
        }
    }
}
