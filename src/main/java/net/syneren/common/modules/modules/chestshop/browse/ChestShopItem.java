/*
 * Holds what the shops menu needs for each entry: the owner name, the item, the price, the shop
 * used for teleporting, and whether players buy or sell there.
 */
package net.syneren.common.modules.modules.chestshop.browse;

import com.Acrobot.ChestShop.Events.TransactionEvent;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.syneren.common.modules.modules.chestshop.SynerenChestShop;

import org.bukkit.inventory.ItemStack;

/**
 * One advertised shop as the browse menu shows it.
 */
@Getter
@AllArgsConstructor
public class ChestShopItem {

    private final String owner;
    private final ItemStack itemStack;
    private final BigDecimal price;
    private final SynerenChestShop shop;
    private final TransactionEvent.TransactionType type;
}
