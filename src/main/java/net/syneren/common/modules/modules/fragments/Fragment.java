package net.syneren.common.modules.modules.fragments;

import lombok.AllArgsConstructor;

import org.bukkit.inventory.ItemStack;

/**
 * One fragment item, built once; each caller gets a copy.
 */
@AllArgsConstructor
public class Fragment {

    private final ItemStack item;

    public ItemStack getCachedFragment() {
        return item.clone();
    }
}
