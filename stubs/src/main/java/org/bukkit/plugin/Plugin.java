// Stand-in for the Paper API: a plugin, as other parts of the server see it.
package org.bukkit.plugin;

/**
 * A loaded plugin.
 */
public interface Plugin {

    /** @return the name from plugin.yml */
    String getName();
}
