package net.syneren.common.specials.bonus.data;

/**
 * A bonus that a member can have active.
 */
public interface Bonus {
}
