package net.syneren.common.modules.modules.classes.entity;

import net.syneren.common.member.interfaces.Member;

/**
 * Keeps when the member last used each class; 0 clears the cooldown.
 */
public interface ClassMember extends Member {

    void setClassTimestamp(Class aClass, long timestamp);
}
