package net.syneren.common.utils.time;

import java.util.concurrent.TimeUnit;

/**
 * Lengths of time for players, largest unit first down to seconds, e.g. "1 hour 5 minutes".
 */
public enum DurationFormatter {

    LONG;

    private static final long[] UNITS = {TimeUnit.DAYS.toMillis(1), TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1)};
    private static final String[] NAMES = {"day", "hour", "minute", "second"};

    public String formatMillis(long millis) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < UNITS.length; i++) {
            long amount = millis / UNITS[i];
            if (amount <= 0) continue;
            millis -= amount * UNITS[i];
            if (builder.length() > 0) builder.append(' ');
            builder.append(amount).append(' ').append(NAMES[i]).append(amount == 1 ? "" : "s");
        }
        return builder.length() == 0 ? "0 seconds" : builder.toString();
    }

    /** The time from now until the given epoch time. */
    public String formatDateDiffMillis(long epochMillis) {
        return formatMillis(epochMillis - System.currentTimeMillis());
    }
}
