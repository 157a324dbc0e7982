// Stand-in for the Paper API: a configuration section held in memory.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link ConfigurationSection} over an ordered map; nested maps become sections.
 */
public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();

    /** Copies a parsed YAML map in, turning its nested maps into sections. */
    protected void load(Map<?, ?> values) {
        values.forEach((key, value) -> map.put(String.valueOf(key), section(value)));
    }

    /** @return this section as plain nested maps, as YAML writes them */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(key, value instanceof MemorySection s ? s.toMap() : value));
        return result;
    }

    private static Object section(Object value) {
        if (!(value instanceof Map<?, ?> values)) return value;
        MemorySection section = new MemorySection();
        section.load(values);
        return section;
    }

    // ========== Paths ==========

    @Override
    public Set<String> getKeys(boolean deep) {
        // Unlike Bukkit, this stub never adds the root defaults' keys, even with copyDefaults on.
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection s) {
                s.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    @Override
    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object value = map.get(path);
            return value != null ? value : def;
        }
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection s
                ? s.get(path.substring(dot + 1), def) : def;
    }

    @Override
    public Object get(String path) {
        // Nested sections get no defaults in this stub, unlike Bukkit, where a missing path falls
        // back to the root's defaults; only FileConfiguration's override consults them.
        return get(path, null);
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, section(value));
            return;
        }
        String head = path.substring(0, dot);
        if (!(map.get(head) instanceof MemorySection)) {
            if (value == null) return;
            map.put(head, new MemorySection());
        }
        ((MemorySection) map.get(head)).set(path.substring(dot + 1), value);
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    // ========== Typed getters ==========

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    @Override
    public boolean isString(String path)               { return get(path) instanceof String; }
    @Override
    public boolean isList(String path)                 { return get(path) instanceof List; }
    @Override
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                // Unlike Bukkit, which also converts Character entries to strings, this stub skips
                // them.
                if (o instanceof String || o instanceof Number || o instanceof Boolean) result.add(String.valueOf(o));
            }
        }
        return result;
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof Map<?, ?> m) result.add(m);
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }
}
