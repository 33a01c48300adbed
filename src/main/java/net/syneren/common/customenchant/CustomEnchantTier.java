package net.syneren.common.customenchant;

/**
 * An enchant tier; its colour is an '&' colour prefix.
 */
public interface CustomEnchantTier {

    String getColor();
}
