package nf.noonefishing.Classes;

import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

// Calls count once a second on the main thread, from seconds (a negative one counts as 0) down to 0, then stops
public abstract class Countdown {
    private final int seconds;
    protected final Plugin plugin;
    private BukkitTask task;

    public Countdown(int seconds, Plugin plugin) {
        this.seconds = seconds;
        this.plugin = plugin;
    }

    public abstract void count(int current) throws SQLException;

    public void start() {
        int[] left = {Math.max(seconds, 0)};
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            try {
                count(left[0]);
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
            if (left[0]-- <= 0) task.cancel();
        }, 0, 20);
    }
}
