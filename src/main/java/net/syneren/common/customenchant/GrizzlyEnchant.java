package net.syneren.common.customenchant;

import net.syneren.common.member.interfaces.Member;
import org.bukkit.inventory.ItemStack;

import java.util.List;

/**
 * What the core needs of any enchant.
 */
public interface GrizzlyEnchant {

    int getMaxLevel();

    boolean isEnabled();

    int getPriority();

    /** Index of this enchant's lore line, -1 when absent. */
    int getActiveIndex(List<String> lore);

    /** No extra restriction; type matching is acceptsItem's job. */
    default boolean canApply(ItemStack itemToBeEnchanted) {
        return true;
    }

    /** chance is the outcome of the roll the caller made; true when the effect happens. */
    default boolean activate(Member member, boolean chance) {
        return chance;
    }

    default boolean activate(Member member) {
        return activate(member, true);
    }
}
