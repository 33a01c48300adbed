package net.syneren.common.polar.team;

import java.util.UUID;

/**
 * A team of players; two players are team mates when their teams' UUIDs are equal.
 */
public interface PolarTeam {

    UUID getUuid();

}
