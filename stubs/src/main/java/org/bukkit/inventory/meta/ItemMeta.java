// Stand-in for Bukkit 1.8's ItemMeta (a class here, with CraftMetaItem).
package org.bukkit.inventory.meta;

import java.util.*;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaBook;
import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    // Server-internal: the custom NBT tags, reached through CraftItemStack.
    public NBTTagCompound unhandledTags = new NBTTagCompound();

    public static ItemMeta forType(Material type) {
        return switch (type) {
            case AIR -> null;
            case SKULL_ITEM -> new SkullMeta();
            case WRITTEN_BOOK -> new CraftMetaBook();
            default -> new ItemMeta();
        };
    }

    public boolean isEmpty() { return equals(forType(Material.STONE)) || equals(forType(Material.SKULL_ITEM)) || equals(forType(Material.WRITTEN_BOOK)); }
    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    /**
     * Adds at any level, ignoring ignoreLevelRestriction; Bukkit refuses levels outside the
     * enchantment's range unless that flag is true. Returns true when the stored level changed.
     */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) { return !Objects.equals(enchants.put(ench, level), level); }
    public int hashCode() { return Objects.hash(displayName, lore, enchants, unhandledTags); }

    public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.lore = getLore();
            m.enchants = getEnchants();
            m.unhandledTags = unhandledTags.clone();
            return m;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore)
                && m.enchants.equals(enchants) && m.unhandledTags.equals(unhandledTags);
    }
}
