// Stand-in for the Paper API: a configuration in YAML, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A YAML file as a configuration; a file that can't be read gives an empty one.
 */
public class YamlConfiguration extends FileConfiguration {

    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    /** @return the file's configuration; empty when it is missing or not valid YAML */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }

    /** @return the reader's configuration; empty when it is not valid YAML */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (new Yaml().load(reader) instanceof Map<?, ?> values) config.load(values);
        } catch (YAMLException e) {
            Bukkit.getLogger().severe("Cannot load configuration: " + e.getMessage());
        }
        return config;
    }

    /** With copyDefaults on, the default keys that this configuration lacks are written too. */
    @Override
    public String saveToString() {
        Map<String, Object> values = toMap();
        if (options.copyDefaults() && getDefaults() instanceof MemorySection defaults) {
            addMissing(values, defaults.toMap());
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setWidth(200);
        return values.isEmpty() ? "" : new Yaml(dump).dump(values);
    }

    @SuppressWarnings("unchecked")
    private static void addMissing(Map<String, Object> values, Map<String, Object> defaults) {
        defaults.forEach((key, def) -> {
            Object value = values.putIfAbsent(key, def);
            if (value instanceof Map && def instanceof Map) {
                addMissing((Map<String, Object>) value, (Map<String, Object>) def);
            }
        });
    }
}
