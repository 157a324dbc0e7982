// Stand-in for the Paper API: a configuration read from and saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;

/**
 * A root section with defaults: {@link #get(String)} falls back to them for a missing path.
 */
public abstract class FileConfiguration extends MemorySection {

    private ConfigurationSection defaults;

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }
    public ConfigurationSection getDefaults()              { return defaults; }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null || defaults == null ? value : defaults.get(path);
    }

    /** @return the whole configuration as the file's text */
    public abstract String saveToString();

    /** Writes the configuration to the file, creating its folder. */
    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
