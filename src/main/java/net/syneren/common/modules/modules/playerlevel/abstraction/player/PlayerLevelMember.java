/*
 * A member type through which other code reads a player's current level as a PlayerLevel value.
 */
package net.syneren.common.modules.modules.playerlevel.abstraction.player;

import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.modules.playerlevel.abstraction.level.PlayerLevel;

public interface PlayerLevelMember extends Member {

    /**
     * Never null.
     */
    PlayerLevel getCurrentLevel();
}
