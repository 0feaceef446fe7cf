// Stand-in for the server API, not the real one.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Runs tasks on later ticks, which advance only when the server is told. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    /** Runs the task after the delay (at least the next tick), then every period ticks if above 0. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, Bukkit.getCurrentTick() + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** The tasks that are neither done nor cancelled. */
    public List<BukkitTask> getPendingTasks() {
        tasks.removeIf(BukkitTask::isCancelled);
        return new ArrayList<>(tasks);
    }

    /** Runs the tasks that fall due at this tick; those scheduled meanwhile wait for a later one. */
    public void tick(long tick) {
        for (BukkitTask task : getPendingTasks()) {
            // A throwing task stops this loop; Bukkit logs it and goes on.
            task.tick(tick);
        }
    }
}
