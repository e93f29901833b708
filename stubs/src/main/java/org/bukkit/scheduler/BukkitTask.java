// Stand-in for the game server's plugin API (see README): a task that the scheduler runs once or repeatedly.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable runnable;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long nextTick, long period) {
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Runs when due; a task with no period runs once. */
    void tick(long currentTick) {
        if (cancelled || currentTick < nextTick) {
            return;
        }
        if (period > 0) {
            nextTick += period;
        } else {
            cancelled = true;
        }
        runnable.run();
    }
}
