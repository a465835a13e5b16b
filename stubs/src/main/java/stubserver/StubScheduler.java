// Stand-in for the Minecraft server's scheduler: a main thread ticking 20 times a second and worker threads.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StubScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
    final Thread main = new Thread(this::loop, "Server thread");
    private long tick;

    private class Task implements BukkitTask {
        final Runnable runnable;
        final boolean async;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Runnable runnable, boolean async, long due, long period) { this.runnable = runnable; this.async = async; this.due = due; this.period = period; }
        @Override public void cancel() { cancelled = true; }
        void run() {
            try { runnable.run(); } catch (Throwable e) { e.printStackTrace(); }
        }
    }

    StubScheduler() { main.setDaemon(true); main.start(); }

    /**
     * This stub ignores the plugin argument, so a disabled plug-in can still schedule tasks, where
     * Bukkit throws IllegalPluginAccessException.
     */
    private BukkitTask add(Runnable runnable, boolean async, long delay, long period) {
        synchronized (tasks) {
            Task task = new Task(runnable, async, tick + Math.max(delay, 1), period);
            if (async && delay <= 0 && period <= 0) workers.execute(task::run);
            else tasks.add(task);
            return task;
        }
    }

    private void loop() {
        while (true) {
            // This stub sleeps a flat 50 ms between ticks, so ticks drift by however long the
            // tasks take, where a server paces each tick to 50 ms including its work.
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            List<Task> due = new ArrayList<>();
            synchronized (tasks) {
                tick++;
                tasks.removeIf(t -> t.cancelled);
                for (Task t : new ArrayList<>(tasks)) {
                    if (t.due > tick) continue;
                    due.add(t);
                    if (t.period > 0) t.due = tick + t.period; else tasks.remove(t);
                }
            }
            for (Task t : due) if (!t.cancelled) { if (t.async) workers.execute(t::run); else t.run(); }
        }
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(task, false, 0, 0); }
    @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return add(task, true, 0, 0); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(task, false, delay, 0); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return add(task, true, delay, 0); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(task, false, delay, period); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return add(task, true, delay, period); }

    @Override public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        add(future, false, 0, 0);
        return future;
    }
}
