package net.fenvolix.skyblockdream.ce.utils;

import net.syneren.common.Core;
import net.syneren.common.customenchant.CustomEnchantTier;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;

/**
 * Custom-enchant tiers, lowest to highest.
 */
public enum CETier implements CustomEnchantTier {

    TIER1("&f"),
    TIER2("&a"),
    TIER3("&b"),
    TIER4("&e"),
    TIER5("&6"),
    TIER6("&d"),
    TIER7("&c");

    private final String color;

    CETier(String color) {
        this.color = color;
    }

    @Override
    public String getColor() {
        return color;
    }

    /**
     * The member's player level must reach the tier's required level from the enchant config
     * (Tiers.TIERn.RequiredLevel, default 0).
     */
    public boolean canUse(SkyBlockDreamMember member) {
        int required = Core.getEnchantHandler().getConfig().getInt("Tiers." + name() + ".RequiredLevel", 0);
        return member.getCurrentLevel().getLevel() >= required;
    }
}
