// Stand-in for the server API, not the real one.
package org.bukkit.scheduler;

/** A task on the scheduler: once, or every period ticks until cancelled. */
public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable task, long firstTick, long period) {
        this.task = task;
        this.nextTick = firstTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Package-private here; Bukkit's isCancelled is public.
     */
    boolean isCancelled() {
        return cancelled;
    }

    /** Runs the task when it falls due at this tick; a one-time task is then done. */
    void tick(long tick) {
        if (cancelled || tick < nextTick) return;
        task.run();
        nextTick += period;
        cancelled |= period <= 0;
    }
}
