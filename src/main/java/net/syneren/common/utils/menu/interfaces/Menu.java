package net.syneren.common.utils.menu.interfaces;

import java.util.function.Consumer;

import net.syneren.common.member.interfaces.Member;
import net.syneren.common.utils.item.ItemBuilder;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * An inventory menu for members. The update handler fills it from empty when it opens and again
 * after each handled click while it stays open.
 */
public interface Menu<T extends Member> {

    void setUpdateHandler(Runnable handler);

    /** A display-only icon; replaces what was in the slot. */
    void setItem(int slot, ItemBuilder icon);

    /** An icon whose handler runs when it is clicked; replaces what was in the slot. */
    void addMenuClick(ItemBuilder icon, Consumer<ClickType> onClick, int slot);

    void addMenuClick(ItemStack icon, MenuClickMember<T> onClick, int slot);

    /** The first of the slots, in the order given, that holds no icon; -1 when none is free. */
    int firstEmpty(int... slots);

    void openMenu(T member);
}
