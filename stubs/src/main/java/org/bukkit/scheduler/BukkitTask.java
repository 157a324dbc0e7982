// Stand-in for the Paper API: a scheduled task.
package org.bukkit.scheduler;

/**
 * A task handed to the {@link BukkitScheduler}.
 */
public interface BukkitTask {

    void cancel();
}
