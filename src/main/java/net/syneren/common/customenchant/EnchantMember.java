package net.syneren.common.customenchant;

import net.syneren.common.member.interfaces.Member;

/**
 * Marks the member records that take part in custom enchants and scrolls.
 */
public interface EnchantMember extends Member {
}
