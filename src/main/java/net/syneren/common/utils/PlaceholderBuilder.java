package net.syneren.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Literal tokens (such as "{player}") and the values that replace them.
 */
public class PlaceholderBuilder {

    private final Map<String, String> placeholders = new LinkedHashMap<>();

    public PlaceholderBuilder add(String placeholder, String value) {
        placeholders.put(placeholder, value);
        return this;
    }

    /** Replaces every registered token in the text. */
    public String replace(String text) {
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            text = text.replace(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return text;
    }
}
