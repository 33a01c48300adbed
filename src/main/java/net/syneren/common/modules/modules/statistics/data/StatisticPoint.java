/*
 * Holds one measurement's string tags and long values in insertion-ordered maps;
 * ModuleServerStatisticAbstract.upload prints both maps through their getters.
 */
package net.syneren.common.modules.modules.statistics.data;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

/**
 * One measurement: string tags and numeric values.
 */
@Getter
public class StatisticPoint {

    /**
     * LinkedHashMap keeps the logged keys in the order they were added. Adding an existing key
     * replaces its value in place.
     */
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<String, Long> values = new LinkedHashMap<>();

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void addValue(String key, long value) {
        values.put(key, value);
    }
}
