// Stand-in for the Paper API: the order in which handlers receive an event.
package org.bukkit.event;

/**
 * Handler order: LOWEST first, MONITOR last.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
