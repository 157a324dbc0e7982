// Stand-in for the Paper API: runs plugins' tasks on the main thread or off it.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Schedules tasks in server ticks of 50 ms.
 */
public interface BukkitScheduler {

    /** Runs the task on the main thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs the task on the main thread after the delay, in ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    /** Runs the task off the main thread after the delay, then every period, in ticks. */
    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
