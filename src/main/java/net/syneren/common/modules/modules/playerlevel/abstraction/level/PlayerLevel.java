/*
 * An immutable holder for a single integer level, read through getLevel.
 */
package net.syneren.common.modules.modules.playerlevel.abstraction.level;

public class PlayerLevel {

    private final int level;

    public PlayerLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
