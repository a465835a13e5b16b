// Stand-in for the Bukkit server API: the server the plug-in runs in.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    CommandSender getConsoleSender();
    Player getPlayer(String name);
    OfflinePlayer getOfflinePlayer(String name);
    int broadcastMessage(String message);
    boolean dispatchCommand(CommandSender sender, String line);
}
