// Stand-in for Bukkit 1.8's BukkitTask (a class here).
package org.bukkit.scheduler;

import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit's BukkitTask, it has no getTaskId, getOwner or isSync.
 */
public class BukkitTask implements Runnable {
    private final BukkitScheduler scheduler;
    private final int id;
    final Plugin owner;
    private final Runnable task;
    final long period;
    long next;
    private volatile boolean cancelled;

    BukkitTask(BukkitScheduler scheduler, int id, Plugin owner, Runnable task, long period) {
        this.scheduler = scheduler;
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
        scheduler.pending.remove(this);
    }

    public void run() {
        try {
            if (!cancelled) task.run();
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", t);
        }
    }
}
