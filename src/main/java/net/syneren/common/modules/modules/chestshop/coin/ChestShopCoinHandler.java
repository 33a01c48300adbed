/*
 * Builds coin items from the config and spends them on chest shops. makeCoin stores the length in
 * the item's NBT, and getCoin reads that tag back to recognise a coin. selectOrActivateCoin finds
 * a coin in the member's inventory, replaces that slot and passes the coin to the shop.
 */
package net.syneren.common.modules.modules.chestshop.coin;

import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.core.ConfigItem;
import net.syneren.common.modules.modules.chestshop.ChestShopModule;
import net.syneren.common.modules.modules.chestshop.SynerenChestShop;
import net.syneren.common.utils.PlaceholderBuilder;
import net.syneren.common.utils.item.Item;
import net.syneren.common.utils.nbt.SafeNBT;
import net.syneren.common.utils.time.DurationFormatter;

import org.bukkit.inventory.ItemStack;

/**
 * Makes advertisement coins from the config's coin.item (length in the NBT tag "chestshop_coin")
 * and spends them on shops.
 */
public class ChestShopCoinHandler {

    private static final String COIN_TAG = "chestshop_coin";

    private final ChestShopModule module;

    public ChestShopCoinHandler(ChestShopModule module) {
        this.module = module;
    }

    /**
     * The {time} placeholder puts the formatted length into the configured item text. The stack
     * amount is set before the NBT tag is written.
     */
    public ItemStack makeCoin(long length, int amount) {
        ItemStack item = ConfigItem.read(module.getConfig().getConfigurationSection("coin.item"),
                new PlaceholderBuilder().add("{time}", DurationFormatter.LONG.formatMillis(length))).toItemStack();
        item.setAmount(amount);
        SafeNBT nbt = SafeNBT.get(item);
        nbt.setLong(COIN_TAG, length);
        return nbt.apply(item);
    }

    // Null when the item is no coin.
    public ChestShopCoin getCoin(ItemStack item) {
        SafeNBT nbt = SafeNBT.get(item);
        // An item with no NBT, or with NBT but no coin tag, is not a coin.
        return nbt != null && nbt.hasKey(COIN_TAG) ? new ChestShopCoin(nbt.getLong(COIN_TAG)) : null;
    }

    // Uses the coin in the member's hand, or else the first coin in his inventory.
    public void selectOrActivateCoin(Member member, SynerenChestShop chestShop) {
        // The inventory closes before the module check, so it closes even when the module is
        // disabled.
        member.closeInventory();
        if (!ChestShopModule.ENABLED) return;

        int slot = member.getInventory().getHeldItemSlot();
        ItemStack[] contents = member.getInventory().getContents();
        // The slot is checked before each step, so a coin in hand ends the loop at once. Otherwise
        // the slot walks 0, 1, 2 and stops on the first coin: with an empty held slot and a coin
        // in slot 2, it ends on 2. With no coin anywhere, it ends on the last index.
        for (int i = 0; i < contents.length && getCoin(contents[slot]) == null; i++) {
            slot = i;
        }
        ItemStack item = contents[slot];
        // The coin is read again here because the loop can end on a slot that holds no coin.
        ChestShopCoin coin = getCoin(item);
        if (coin == null) {
            member.msg("&c&l(!)&c You have no advertisement coins.");
            return;
        }

        // The slot is rewritten before the shop is credited with the coin.
        member.getInventory().setItem(slot, Item.removeItem(item));
        chestShop.addAdvertiseCoin(coin);
        member.msg("&a&l(!)&a Your shop is now advertised for &e" + chestShop.getAdvertisementDisplay() + "&a.");
    }
}
