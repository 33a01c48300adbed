/*
 * Declares what a lore-based enchant supplies: its name, tier and colour, enchantment books, lore
 * detection and level reading, and applying it to or removing it from items. Only the one-argument
 * containsEnchantment has a default, which passes loreIsStripped as false.
 */
package net.syneren.common.customenchant;

import org.bukkit.inventory.ItemStack;

/**
 * A lore-based custom enchant: tier, lore text, item checks and books.
 */
public interface CustomEnchant {

    String getName();

    CustomEnchantTier getTier();

    String getColor();

    String getEnchantLore(int lvl);

    String getBookDisplayName(CustomEnchantTier tier, int level);

    ItemStack makeEnchantmentBook(CustomEnchantTier tier, int level, int success, int destroy);

    boolean hasEnchantment(ItemStack item);

    /**
     * loreIsStripped says whether colour codes are already gone from lore.
     */
    boolean containsEnchantment(String lore, boolean loreIsStripped);

    /** For raw (coloured) lore lines. */
    default boolean containsEnchantment(String lore) {
        return containsEnchantment(lore, false);
    }

    ItemStack enchant(int lvl, ItemStack itemToBeEnchanted);

    int getLevel(ItemStack item);

    int getLevel(String line, boolean loreIsStripped);

    boolean isEnchantmentItem(String strippedDisplayName);

    boolean acceptsItem(ItemStack itemToBeEnchanted);

    ItemStack removeEnchantment(ItemStack item);
}
