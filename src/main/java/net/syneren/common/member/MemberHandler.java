package net.syneren.common.member;

import net.syneren.common.member.interfaces.Member;

import java.util.UUID;

/**
 * Holds the member records of the online players, keyed by player UUID.
 */
public interface MemberHandler {

    Member getMember(UUID uuid);

    void addMember(Member member);

    void removeMember(UUID uuid);
}
