// Stand-in for the Bukkit server API: a configuration read from a YAML file (dotted paths into nested maps).
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration implements ConfigurationSection {
    private final Map<?, ?> map;

    public FileConfiguration(Map<?, ?> map) { this.map = map; }
    /**
     * Ignores deep and lists only top-level keys, unlike Bukkit, which with deep true also lists
     * nested paths.
     */
    @Override public Set<String> getKeys(boolean deep) { Set<String> k = new LinkedHashSet<>(); map.keySet().forEach(o -> k.add(String.valueOf(o))); return k; }
    @Override public boolean contains(String path) { return get(path) != null; }

    public Object get(String path) {
        Object o = map;
        for (String part : path.split("\\.")) o = o instanceof Map ? ((Map<?, ?>) o).get(part) : null;
        return o;
    }

    @Override public String getString(String path) { Object o = get(path); return o == null || o instanceof Map ? null : String.valueOf(o); }

    @Override public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List) ((List<?>) get(path)).forEach(o -> list.add(String.valueOf(o)));
        return list;
    }

    @Override public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
    @Override public int getInt(String path) { return (int) getDouble(path); }
    @Override public double getDouble(String path) { return get(path) instanceof Number ? ((Number) get(path)).doubleValue() : 0; }
    @Override public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof Map ? new FileConfiguration((Map<?, ?>) get(path)) : null; }
}
