// Stand-in for the Paper API: plugins' event handlers and enabled state.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/**
 * Registers listeners, hands events to them and tells which plugins are enabled.
 */
public interface PluginManager {

    /** Registers every {@code @EventHandler} method of the listener for the plugin. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Hands the event to its handlers by priority, honouring ignoreCancelled. */
    void callEvent(Event event);

    boolean isPluginEnabled(String name);
}
