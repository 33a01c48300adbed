package net.syneren.common.modules.modules.mobheadstorage;

import net.syneren.common.member.interfaces.Member;
import net.syneren.common.utils.mob.MobType;

/**
 * The member's stored mob heads, counted per mob type and spent on spawner upgrades.
 */
public interface MobHeadsStorageMember extends Member {

    /**
     * 0 for a type never stored.
     */
    long getHeads(MobType type);

    void removeHeads(MobType type, long amount);
}
