package net.syneren.common.modules.modules.passive;

import net.syneren.common.member.interfaces.Member;

/**
 * A member in passive mode takes no part in custom-enchant combat.
 */
public interface PassiveMember extends Member {

    boolean isPassiveMode();
}
