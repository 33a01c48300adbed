/*
 * Groups advertised shop entries under one display icon. The entry list is mutable and is filled
 * by the caller after construction.
 */
package net.syneren.common.modules.modules.chestshop.browse;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.inventory.ItemStack;

/**
 * Advertised shops that offer the same item.
 */
@Getter
@RequiredArgsConstructor
public class ChestShopCategory {

    private final ItemStack icon;
    private final List<ChestShopItem> items = new ArrayList<>();
}
