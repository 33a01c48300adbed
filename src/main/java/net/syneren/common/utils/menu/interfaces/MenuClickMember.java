package net.syneren.common.utils.menu.interfaces;

import net.syneren.common.member.interfaces.Member;

import org.bukkit.event.inventory.ClickType;

/**
 * A menu icon's click handler, given the member who clicked.
 */
public interface MenuClickMember<T extends Member> {

    void onItemClickMember(T member, ClickType clickType);
}
