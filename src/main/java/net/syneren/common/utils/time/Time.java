package net.syneren.common.utils.time;

/**
 * Time arithmetic on epoch milliseconds.
 */
public class Time {

    /** Milliseconds left until the time; zero or less once it has passed. */
    public static long calculateRemaining(long endMillis) {
        return endMillis - System.currentTimeMillis();
    }
}
