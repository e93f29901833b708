// Stand-in for the game server's plugin API (see README): tasks by ticks, 20 a second, run at each tick on
// the server's thread. Asynchronous tasks run there too, so that runs and tests stay reproducible.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** First run after delay ticks (at least the next tick), then every period ticks. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        // A period of 0 runs the task once here, unlike Bukkit, which repeats it every tick.
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        return runTaskTimer(plugin, runnable, delay, period);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, 0);
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            task.tick(currentTick);
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
