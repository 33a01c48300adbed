// Stand-in for the 1.8 server's ItemStack.
package net.minecraft.server.v1_8_R3;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps Bukkit Material and ItemMeta, unlike the server's Item-based class.
 */
public final class ItemStack {
    public final Material type;
    public final int count, data;
    public final ItemMeta meta;
    private NBTTagCompound tag;

    public ItemStack(Material type, int count, int data, ItemMeta meta, NBTTagCompound tag) {
        this.type = type;
        this.count = count;
        this.data = data;
        this.meta = meta;
        this.tag = tag;
    }

    public boolean hasTag() { return tag != null; }
    public NBTTagCompound getTag() { return tag; }
    public void setTag(NBTTagCompound tag) { this.tag = tag; }
}
