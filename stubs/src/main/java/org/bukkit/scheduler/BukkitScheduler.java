// Stand-in for Bukkit 1.8's BukkitScheduler (a class here): sync tasks run by ticks, async ones on a pool.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    final List<BukkitTask> pending = new CopyOnWriteArrayList<>();
    final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger inFlight = new AtomicInteger();
    private long currentTick;
    private int ids;

    private synchronized BukkitTask schedule(Plugin plugin, Runnable r, long delay, long period, boolean sync) {
        // Bukkit throws IllegalPluginAccessException here instead.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        BukkitTask task = new BukkitTask(this, ++ids, plugin, r, period);
        task.next = currentTick + Math.max(1, delay);
        if (sync) pending.add(task);
        else runAsync(task);
        return task;
    }

    public void mainThreadHeartbeat() {
        currentTick++;
        for (BukkitTask t : pending) {
            if (t.next > currentTick) continue;
            if (t.period > 0) t.next = currentTick + t.period;
            else pending.remove(t);
            t.run();
        }
    }

    private void runAsync(BukkitTask task) {
        inFlight.incrementAndGet();
        async.execute(() -> {
            try {
                task.run();
            } finally {
                inFlight.decrementAndGet();
            }
        });
    }

    // Driving API: waits (at most 10 s) until no async task is running, tasks they start included.
    public void awaitAsync() throws InterruptedException {
        for (int i = 0; i < 1000 && inFlight.get() > 0; i++) Thread.sleep(10);
    }

    public void shutdown() throws InterruptedException {
        pending.forEach(BukkitTask::cancel);
        async.shutdown();
        async.awaitTermination(30, TimeUnit.SECONDS);
    }

    public BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, r, 0, 0, true); }
    public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, delay, Math.max(1, period), true); }
    public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return schedule(p, r, 0, 0, false); }
    /**
     * Only sync tasks are cancelled here, while Bukkit's cancelTasks also cancels the plugin's
     * asynchronous ones.
     */
    public void cancelTasks(Plugin plugin) { pending.stream().filter(t -> t.owner == plugin).forEach(BukkitTask::cancel); }
}
