// Stand-in for Bukkit 1.8's FileConfiguration (with MemoryConfiguration), as YAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;

/**
 * No header is written or read here, unlike Bukkit, whose YAML save puts the header set in its
 * options at the top and whose load reads it back.
 */
public abstract class FileConfiguration extends ConfigurationSection {
    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new YamlConfiguration();
        defaults.set(path, value);
    }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }
    public Options options() { return options; }

    private static Yaml yaml() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(o);
    }

    public String saveToString() { return getKeys(false).isEmpty() ? "" : yaml().dump(toMap(this)); }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (loaded != null && !(loaded instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        values.clear();
        if (loaded != null) ((Map<?, ?>) loaded).forEach((k, v) -> set(String.valueOf(k), v));
    }

    public void load(File file) throws IOException, InvalidConfigurationException { load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)); }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        try (BufferedReader in = new BufferedReader(reader)) {
            loadFromString(String.join("\n", in.lines().toList()));
        }
    }

    public static class Options {
        private boolean copyDefaults;

        public boolean copyDefaults() { return copyDefaults; }
        public Options copyDefaults(boolean value) { copyDefaults = value; return this; }
    }
}
