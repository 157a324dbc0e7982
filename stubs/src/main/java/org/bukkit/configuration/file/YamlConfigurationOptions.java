// Stand-in for the Paper API: the options of a YamlConfiguration.
package org.bukkit.configuration.file;

/**
 * Whether saving writes in the default values that the configuration lacks.
 */
public class YamlConfigurationOptions {

    private boolean copyDefaults;

    public boolean copyDefaults() { return copyDefaults; }

    public YamlConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
