package net.syneren.common.polar.team;

/**
 * The team side of a member.
 */
public interface PolarTeamMember {

    /**
     * The member's team, or null when the member has none.
     */
    PolarTeam getPolarTeam();

}
