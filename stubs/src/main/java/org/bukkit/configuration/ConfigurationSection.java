// Stand-in for the Paper API: a section of a configuration, read and written by dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values under dotted paths such as {@code settings.debug}; a nested map is a section.
 */
public interface ConfigurationSection {

    /** @return this section's keys; with deep, also every nested path */
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    Object get(String path, Object def);

    /** Sets the value under the path, creating sections on the way; null removes it. */
    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    long getLong(String path, long def);

    boolean getBoolean(String path, boolean def);

    boolean isString(String path);

    boolean isList(String path);

    boolean isConfigurationSection(String path);

    /** @return the strings, numbers and booleans of the list as strings; empty when no list */
    List<String> getStringList(String path);

    /** @return the maps of the list; empty when no list */
    List<Map<?, ?>> getMapList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
