// Stand-in for CraftBukkit 1.8's CraftItemStack (the NBT tags live in the meta).
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.server.v1_8_R3.ItemStack asNMSCopy(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return null;
        ItemMeta meta = item.getItemMeta();
        return new net.minecraft.server.v1_8_R3.ItemStack(item.getType(), item.getAmount(), item.getDurability(), meta, meta.unhandledTags.isEmpty() ? null : meta.unhandledTags);
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_8_R3.ItemStack nms) {
        if (nms == null) return new ItemStack(Material.AIR);
        ItemStack item = new ItemStack(nms.type, nms.count, (short) nms.data);
        ItemMeta meta = nms.meta.clone();
        meta.unhandledTags = nms.hasTag() ? nms.getTag().clone() : new NBTTagCompound();
        item.setItemMeta(meta);
        return item;
    }
}
