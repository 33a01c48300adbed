package net.syneren.common.core;

public class CoreUtils {

    /**
     * The first of values whose space-free name equals name without spaces, ignoring case; null
     * when none does.
     */
    public static <T extends NoSpaceNameable> T getNameable(String name, T[] values) {
        final String noSpace = name.replace(" ", "");
        for (final T value : values) {
            if (value.getNoSpaceName().equalsIgnoreCase(noSpace)) return value;
        }
        return null;
    }

}
