// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long due;
    private boolean cancelled;

    public BukkitTask(Runnable task, long delay, long period) {
        this.task = task;
        this.due = delay;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task after delay ticks, then every period; false once cancelled. */
    public boolean tick() {
        if (!cancelled && --due <= 0L) {
            due = period;
            task.run();
        }
        return !cancelled;
    }
}
