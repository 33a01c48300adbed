/*
 * Base for a statistic that a repeating main-thread task writes to the log and then clears. start
 * converts delayBetweenUploads to ticks and schedules upload. upload logs every point returned by
 * getStatisticsPoints, then calls resetStatisticValues. stop cancels the task.
 */
package net.syneren.common.modules.modules.statistics;

import java.util.List;

import net.syneren.common.Core;
import net.syneren.common.modules.modules.statistics.data.StatisticPoint;
import net.syneren.common.utils.logging.Logger;

import org.bukkit.scheduler.BukkitTask;

/**
 * A statistic whose points go to the log every delayBetweenUploads ms (on the main thread), then
 * reset.
 */
public abstract class ModuleServerStatisticAbstract {

    /**
     * Read only in start, so a subclass must change it before start is called.
     */
    protected long delayBetweenUploads = 60000;

    private BukkitTask task;

    public abstract String getName();

    public abstract List<StatisticPoint> getStatisticsPoints();

    public abstract void resetStatisticValues();

    public void start() {
        // A tick is 50 ms, so 60000 ms becomes 1200 ticks. Delays under 50 ms would divide to 0,
        // which is why the result is raised to 1.
        long ticks = Math.max(1, delayBetweenUploads / 50);
        task = Core.getScheduler().runTaskTimer(this::upload, ticks, ticks);
    }

    public void stop() {
        if (task != null) task.cancel();
    }

    public void upload() {
        for (StatisticPoint point : getStatisticsPoints()) {
            Logger.log("[Statistics] " + getName() + " " + point.getTags() + " " + point.getValues());
        }
        resetStatisticValues();
    }
}
