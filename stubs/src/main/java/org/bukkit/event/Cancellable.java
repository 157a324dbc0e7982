// Stand-in for the Paper API: an event that can be cancelled.
package org.bukkit.event;

/**
 * An event whose outcome a listener can cancel.
 */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
