// Stand-in for CraftBukkit 1.8's CraftItem, CraftTNTPrimed, CraftLightningStrike and CraftArmorStand.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.Location;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
    private final ItemStack stack;

    public CraftItem(Location location, ItemStack stack) {
        super(EntityType.DROPPED_ITEM, location, null);
        this.stack = stack.clone();
    }

    public ItemStack getItemStack() { return stack; }

    public static class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
        public CraftTNTPrimed(Location location) {
            super(EntityType.PRIMED_TNT, location, null);
        }
    }

    public static class CraftLightningStrike extends CraftEntity implements LightningStrike {
        public CraftLightningStrike(Location location) {
            super(EntityType.LIGHTNING, location, null);
        }
    }

    public static class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
        public CraftArmorStand(Location location) {
            super(EntityType.ARMOR_STAND, location, null);
        }

        /**
         * These three flags are ignored here, whereas Bukkit applies them to the armor stand.
         */
        public void setVisible(boolean visible) { }
        public void setGravity(boolean gravity) { }
        public void setMarker(boolean marker) { }
    }
}
