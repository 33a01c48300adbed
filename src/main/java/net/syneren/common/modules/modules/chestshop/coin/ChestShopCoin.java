package net.syneren.common.modules.modules.chestshop.coin;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * An advertisement coin: how long (ms) it advertises a shop.
 */
@Getter
@AllArgsConstructor
public class ChestShopCoin {

    private final long length;
}
