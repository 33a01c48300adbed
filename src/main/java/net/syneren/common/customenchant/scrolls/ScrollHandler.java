package net.syneren.common.customenchant.scrolls;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the scrolls, first match first. Register new ScrollListener(new ScrollHandler()).
 */
public class ScrollHandler {

    public static AbstractScroll COOLDOWN_SAPPHIRE;
    public static AbstractScroll IMMORTAL;
    public static AbstractScroll REVIVAL_BONE;

    private final List<AbstractScroll> scrolls;

    public ScrollHandler() {
        // Used by right-click and consumed, never applied to an item.
        COOLDOWN_SAPPHIRE = new AbstractScroll("&b&lCooldown Sapphire") {
            @Override
            public boolean canScrollApply(ItemStack item) {
                return false;
            }
        };
        // No durability loss, so only items that have durability.
        IMMORTAL = new AbstractScroll("&e&lImmortal Scroll") {
            @Override
            public boolean canScrollApply(ItemStack item) {
                return item.getType().getMaxDurability() > 0;
            }
        };
        // Keeps an item on death.
        REVIVAL_BONE = new AbstractScroll("&6&lRevival Bone") {
            @Override
            public boolean canScrollApply(ItemStack item) {
                return item.getType() != Material.AIR;
            }
        };
        scrolls = Arrays.asList(COOLDOWN_SAPPHIRE, IMMORTAL, REVIVAL_BONE);
    }

    public List<AbstractScroll> getScrollsList() {
        return scrolls;
    }
}
