// Stand-in for the Paper API: the base of every event.
package org.bukkit.event;

/**
 * Something that happened on the server, handed to the listeners that handle its type.
 */
public abstract class Event {
}
