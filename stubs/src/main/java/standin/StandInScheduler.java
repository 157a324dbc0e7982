// Stand-in for the Paper server: the scheduler of plugins' tasks.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Main-thread tasks run by {@link #tick()} once due (a tick is 50 ms of real time); timers run on
 * a thread of their own.
 */
final class StandInScheduler implements BukkitScheduler {

    static final long TICK_MILLIS = 50;

    private final Logger logger;
    private final List<Task> tasks = new ArrayList<>();
    private final ScheduledExecutorService async = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "StandIn async");
        thread.setDaemon(true);
        return thread;
    });

    StandInScheduler(Logger logger) {
        this.logger = logger;
    }

    /** A scheduled task; a timer's runs are those of its future. */
    private final class Task implements BukkitTask {
        final Plugin owner;
        final Runnable run;
        final long due;
        volatile boolean cancelled;
        Future<?> future;

        Task(Plugin owner, Runnable run, long due) {
            this.owner = owner;
            this.run   = run;
            this.due   = due;
        }

        void runSafely() {
            try {
                if (!cancelled) run.run();
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "Task for " + owner.getName() + " generated an exception", e);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (future != null) future.cancel(false);
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(plugin, task, System.currentTimeMillis() + delay * TICK_MILLIS);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(plugin, task, Long.MAX_VALUE);
        scheduled.future = async.scheduleAtFixedRate(scheduled::runSafely,
                delay * TICK_MILLIS, Math.max(1, period) * TICK_MILLIS, TimeUnit.MILLISECONDS);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Runs, in order, the main-thread tasks that are due; tasks they schedule wait for the next tick. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            tasks.removeIf(t -> t.due <= now && due.add(t));
        }
        due.forEach(Task::runSafely);
    }

    /** Cancels every task of the plugin, as disabling it does. */
    synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> {
            if (t.owner == plugin) t.cancel();
            return t.owner == plugin;
        });
    }

    void shutdown() {
        async.shutdownNow();
    }
}
