// Stand-in for the Paper API: marks a class holding event handlers.
package org.bukkit.event;

/**
 * A class whose {@link EventHandler} methods receive events.
 */
public interface Listener {
}
