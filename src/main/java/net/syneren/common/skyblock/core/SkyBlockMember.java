package net.syneren.common.skyblock.core;

import net.syneren.common.member.interfaces.Member;
import net.craftimex.craftiislands.island.Island;
import net.craftimex.craftiislands.member.IslandMember;

/**
 * The island side of a member; both answers are null without an island or the islands plug-in.
 */
public interface SkyBlockMember extends Member {

    Island getIsland();

    IslandMember getIslandMember();
}
