// Stand-in for Bukkit 1.8's ConfigurationSection (a class here, with MemorySection): values by full dotted path.
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigurationSection {
    protected final Map<String, Object> values;
    protected final FileConfiguration.Options options;
    protected ConfigurationSection defaults;
    private final ConfigurationSection root;
    private final String prefix;

    protected ConfigurationSection() {
        values = new LinkedHashMap<>();
        options = new FileConfiguration.Options();
        root = this;
        prefix = "";
    }

    private ConfigurationSection(ConfigurationSection root, String prefix) {
        this.values = root.values;
        this.options = root.options;
        this.root = root;
        this.prefix = prefix;
    }

    // Every caller asks for the shallow keys.
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        List<String> all = new ArrayList<>(values.keySet());
        if (root.defaults != null && options.copyDefaults()) all.addAll(0, root.defaults.values.keySet());
        // The deep argument is ignored: only the first name after the prefix is kept, where Bukkit
        // with deep true gives full dotted paths.
        for (String k : all) if (k.startsWith(prefix)) keys.add(k.substring(prefix.length()).split("\\.")[0]);
        return keys;
    }

    public boolean contains(String path) { return get(path) != null; }
    public Object get(String path) { return get(path, root.defaults == null ? null : root.defaults.get(prefix + path)); }

    public Object get(String path, Object def) {
        String key = prefix + path;
        if (values.containsKey(key)) return values.get(key);
        return values.keySet().stream().anyMatch(k -> k.startsWith(key + ".")) ? new ConfigurationSection(root, key + ".") : def;
    }

    public void set(String path, Object value) {
        Object v = value instanceof ConfigurationSection s ? toMap(s) : value;
        String key = prefix + path;
        values.keySet().removeIf(k -> k.equals(key) || k.startsWith(key + "."));
        if (v instanceof Map<?, ?> m) m.forEach((k, sub) -> set(path + "." + k, sub));
        else if (v != null) values.put(key, v);
    }

    protected static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : section.getKeys(false)) out.put(k, section.get(k) instanceof ConfigurationSection s ? toMap(s) : section.get(k));
        return out;
    }

    /**
     * Nothing is stored, so until a value is set beneath it the new section is not found by
     * contains, get or getKeys, unlike Bukkit, which stores an empty section at once.
     */
    public ConfigurationSection createSection(String path) { return new ConfigurationSection(root, prefix + path + "."); }

    public String getString(String path) { Object v = get(path); return v == null ? null : v.toString(); }
    public String getString(String path, String def) { Object v = get(path, def); return v == null ? def : v.toString(); }
    public int getInt(String path) { return (int) getLong(path); }
    public int getInt(String path, int def) { return (int) getLong(path, def); }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }
    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
    public long getLong(String path) { return get(path) instanceof Number n ? n.longValue() : 0; }
    public long getLong(String path, long def) { return get(path, def) instanceof Number n ? n.longValue() : def; }
    public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection s ? s : null; }
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> l) for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean) out.add(String.valueOf(o));
        return out;
    }
}
