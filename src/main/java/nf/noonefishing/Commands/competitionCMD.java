/*
 * Handles the fishing competition command. With no arguments it shows the running competition's
 * time left, the top three entries and the sender's own points and place. With "start" and four
 * numbers it launches a timed competition. Standings come from the DataBase competition queries:
 * the first three names and points fill message placeholders, falling back to the configured
 * empty-place text and zero. A started competition is driven by a Countdown whose per-tick
 * callback refreshes the shared NooneFishing.comptime string and the action bars; at zero it
 * announces the winners, runs reward commands and records the win before clearing points.
 */
package nf.noonefishing.Commands;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import nf.noonefishing.Classes.Countdown;
import nf.noonefishing.DataBase.DataBase;
import nf.noonefishing.NooneFishing;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public class competitionCMD implements CommandExecutor {
  /**
   * Stored statically so the anonymous Countdown, the runnables and the static helpers all reach
   * the same plugin; each construction overwrites it.
   */
  private static NooneFishing pl ;

  public competitionCMD(NooneFishing plugin)
  {
    pl = plugin;
  }

  /**
   * Last standings read by the status view, replaced wholesale by each database read, so index 0
   * holds the first entry returned by cdbgetNames.
   */
  public static List<String> names = new ArrayList<>();
  public static List<Integer> points = new ArrayList<>();

  @Override
  public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
      if(args.length == 0)
      {
        // Without a running competition there are no standings to show, so the status view stops
        // here.
        if(!NooneFishing.CompetitionStarted)
        {
          sender.sendMessage(pl.gcprefix("msg.competitionnotstarted"));
          return true;
        }
        List<String> msg = pl.getConfig().getStringList("msg.competitioncmd");
        // The console or a command block has no points or place of its own, so theirs stay 0.
        Player player = sender instanceof Player ? (Player) sender : null;
        // If either query throws, the trace is printed and the lists keep their previous contents
        // from the last successful read.
        try {
          names = DataBase.cdbgetNames();
          points = DataBase.cdbgetPoints();
        } catch (SQLException throwables) {
          throwables.printStackTrace();
        }
        // Each place defaults to the configured empty-place text and is replaced only when the
        // list is long enough and the name is non-empty; for example, two entries leave third
        // place as the empty text.
        String firstplace = pl.gc("msg.emptyplace");
        String secondplace = pl.gc("msg.emptyplace");
        String thirdplace = pl.gc("msg.emptyplace");
        if(names.size() > 0) {
          if (!names.get(0).isEmpty()) {
            firstplace = names.get(0);
          }
          if (names.size() > 1) {
            if (!names.get(1).isEmpty()) {
              secondplace = names.get(1);
            }
          }
          if (names.size() > 2) {
            if (!names.get(2).isEmpty()) {
              thirdplace = names.get(2);
            }
          }
        }

        // Points follow the same pattern as names, defaulting to 0 for any place the list does not
        // reach.
        int firstplacepoint = 0;
        int secondplacepoint = 0;
        int thirdplacepoint = 0;
        if(points.size() > 0) {
          if (!points.get(0).equals(null)) {
            firstplacepoint = points.get(0);
          }
          if (points.size() > 1) {
            if (!points.get(1).equals(null)) {
              secondplacepoint = points.get(1);
            }
          }
          if (points.size() > 2) {
            if (!points.get(2).equals(null)) {
              thirdplacepoint = points.get(2);
            }
          }
        }


        int point = 0;
        int place = 0;
        try {
          // A player not yet in the competition table is added first, so their points stay 0. A
          // registered player with fewer than one point is shown place 0 rather than their rank.
          if (player == null) {
          } else if (!DataBase.cdbhasPlayer(player)) {
            DataBase.cdbadd(player);
            place = DataBase.cdbgetPlace(player);
          } else {
            point = DataBase.cdbgetPoint(player);
            place = DataBase.cdbgetPlace(player);
            if (point < 1) {
              place = 0;
            }
          }
        } catch (SQLException throwables) {
          throwables.printStackTrace();
        }
        // Each configured line has all placeholders substituted in place and is colour-converted
        // before sending; the loop bound rereads the same config list, so it matches msg's length.
        for(int i = 0;i < pl.getConfig().getStringList("msg.competitioncmd").size();i++)
        {
          msg.set(i,msg.get(i).replace("%time%",NooneFishing.comptime).replace("%point%",String.valueOf(point)).replace("%place%",String.valueOf(place))
          .replace("%first_place_name%",firstplace)
          .replace("%second_place_name%",secondplace)
          .replace("%third_place_name%",thirdplace)
          .replace("%first_place_point%",String.valueOf(firstplacepoint))
          .replace("%second_place_point%",String.valueOf(secondplacepoint))
          .replace("%third_place_point%",String.valueOf(thirdplacepoint)));
          sender.sendMessage(pl.hexcolor(msg.get(i)));
        }
      }else if(args.length == 5 && args[0].equals("start") && isInteger(args[1]) && isInteger(args[2]) && isInteger(args[3])&& isInteger(args[4])) {
        // Converts to total seconds; for example, 1 2 3 4 gives 86400 + 7200 + 180 + 4 = 93784.
        int duration = Integer.valueOf(args[1]) * 24 * 60 * 60 + Integer.valueOf(args[2]) * 60 * 60 + Integer.valueOf(args[3]) * 60 + Integer.valueOf(args[4]);
        if (!NooneFishing.CompetitionStarted) {
          Bukkit.broadcastMessage(pl.gcprefix("msg.competitionstarted").replace("%time%", timeToString(duration)));
          if (pl.getConfig().getBoolean("competition.WorldGuardHook.enable")) {
            String regions = "";
            // Builds a comma-separated list of the configured regions, with a comma after every
            // entry except the last and __global__ displayed as global.
            for (int i = 0; i < pl.getConfig().getStringList("competition.WorldGuardHook.regions").size(); i++)
              if (i != pl.getConfig().getStringList("competition.WorldGuardHook.regions").size() - 1)
                regions += pl.getConfig().getStringList("competition.WorldGuardHook.regions").get(i).replace("__global__", "global") + ", ";
              else
                regions += pl.getConfig().getStringList("competition.WorldGuardHook.regions").get(i).replace("__global__", "global");
            Bukkit.broadcastMessage(NooneFishing.hex(pl.getConfig().getString("competition.WorldGuardHook.message").replace("%regions%", regions)));
          }
          // Set before the countdown starts so that a repeated start command during the run is
          // refused.
          NooneFishing.CompetitionStarted = true;
          new Countdown(duration, Bukkit.getPluginManager().getPlugin("NoOneFishing")) {
            @Override
            public void count(int current) throws SQLException {
              if (pl.getConfig().getBoolean("competition.actionbar")) {
                for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                  // Single-element arrays let the asynchronous query write results that the
                  // delayed task can read, because captured locals must stay effectively final.
                  final int[] point = {0};
                  final int[] place = {0};
                  // The lookup runs off the main thread and applies the status view's rules: an
                  // unregistered player is added, and a player with fewer than one point shows
                  // place 0.
                  new BukkitRunnable() {
                    @Override
                    public void run() {
                      try {
                        if (!DataBase.cdbhasPlayer(p)) {
                          DataBase.cdbadd(p);
                          place[0] = DataBase.cdbgetPlace(p);
                        } else {
                          point[0] = DataBase.cdbgetPoint(p);
                          place[0] = DataBase.cdbgetPlace(p);
                          if (point[0] < 1) {
                            place[0] = 0;
                          }
                        }
                      } catch (SQLException throwables) {
                        throwables.printStackTrace();
                      }
                    }
                  }.runTaskAsynchronously(pl);
                  // Sent 40 ticks later so the async lookup has time to fill point and place; if
                  // it has not finished, the zeros are shown.
                  new BukkitRunnable() {
                    @Override
                    public void run() {
                      p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(pl.gc("competition.actionbartext").replace("%point%", String.valueOf(point[0])).replace("%place%", String.valueOf(place[0])).replace("%time%", NooneFishing.comptime)));
                    }
                  }.runTaskLater(plugin, 40);
                }
              }
              // Shared formatted remaining time, read by the status view and the action bar.
              NooneFishing.comptime = timeToString(current);
              // Zero marks the end. The flag is cleared first so new starts are allowed, then the
              // final standings are read.
              if (current == 0) {
                NooneFishing.CompetitionStarted = false;
                // These locals shadow the static lists, so the final read leaves the status view's
                // lists untouched. If the query throws, the competition ends with no winners
                // announced, rewarded or recorded, and the points stay in the database.
                final List<String>[] names = new List[]{new ArrayList<>()};
                final List<Integer>[] points = new List[]{new ArrayList<>()};
                try {
                  names[0] = DataBase.cdbgetNames();
                  points[0] = DataBase.cdbgetPoints();
                } catch (SQLException throwables) {
                  throwables.printStackTrace();
                  return;
                }
                String firstplace = pl.gc("msg.emptyplace");
                String secondplace = pl.gc("msg.emptyplace");
                String thirdplace = pl.gc("msg.emptyplace");

                if (names[0].size() > 0) {
                  if (!names[0].get(0).isEmpty()) {
                    firstplace = names[0].get(0);
                  }
                  if (names[0].size() > 1) {
                    if (!names[0].get(1).isEmpty()) {
                      secondplace = names[0].get(1);
                    }
                  }
                  if (names[0].size() > 2) {
                    if (!names[0].get(2).isEmpty()) {
                      thirdplace = names[0].get(2);
                    }
                  }
                }
                int firstplacepoint = 0;
                int secondplacepoint = 0;
                int thirdplacepoint = 0;
                if (points[0].size() > 0) {
                  if (!points[0].get(0).equals(null)) {
                    firstplacepoint = points[0].get(0);
                  }
                  if (points[0].size() > 1) {
                    if (!points[0].get(1).equals(null)) {
                      secondplacepoint = points[0].get(1);
                    }
                  }
                  if (points[0].size() > 2) {
                    if (!points[0].get(2).equals(null)) {
                      thirdplacepoint = points[0].get(2);
                    }
                  }
                }
                Bukkit.broadcastMessage(pl.gcprefix("msg.competitionend")
                        .replace("%first_place_name%", firstplace)
                        .replace("%second_place_name%", secondplace)
                        .replace("%third_place_name%", thirdplace)
                        .replace("%first_place_point%", String.valueOf(firstplacepoint))
                        .replace("%second_place_point%", String.valueOf(secondplacepoint))
                        .replace("%third_place_point%", String.valueOf(thirdplacepoint)));
                // Each place is rewarded by its exact name, online or not; an empty place gets none.
                String emptyplace = pl.gc("msg.emptyplace");
                if (!firstplace.equals(emptyplace)) giveReward(Bukkit.getOfflinePlayer(firstplace), "firstplace");
                if (!secondplace.equals(emptyplace)) giveReward(Bukkit.getOfflinePlayer(secondplace), "secondplace");
                if (!thirdplace.equals(emptyplace)) giveReward(Bukkit.getOfflinePlayer(thirdplace), "thirdplace");
                // Copied to an effectively final local so the runnable can capture it.
                String finalfirstplace = firstplace;
                // Off the main thread, the winner's win count is updated through an OfflinePlayer
                // when they are offline and through the online Player otherwise; an empty first
                // place records no win. Only then are all competition points cleared, so the next
                // competition starts from zero.
                new BukkitRunnable() {
                  @Override
                  public void run() {
                    try {
                      if (finalfirstplace.equals(emptyplace)) {
                      } else if (!Bukkit.getOfflinePlayer(finalfirstplace).isOnline())
                        DataBase.cupdateWins(Bukkit.getOfflinePlayer(finalfirstplace));
                      else
                        DataBase.cupdateWins(Bukkit.getPlayer(finalfirstplace));
                      DataBase.cdclearpoint();
                    } catch (SQLException throwables) {
                      throwables.printStackTrace();
                    }
                  }
                }.runTaskAsynchronously(pl);
              }
            }
          }.start();
        } else
          sender.sendMessage(pl.gcprefix("msg.competitionalreadystarted"));
        } else
          sender.sendMessage(pl.gcprefix("msg.competitioncommandbadusage"));

    // Always returns true, so Bukkit never prints the command's usage text; bad input gets the
    // badusage message instead.
    return true;
  }

  /**
   * Returns whether Integer.parseInt accepts s, so signs are allowed and values outside int range
   * are rejected.
   */
  private static boolean isInteger(String s) {
    try {
      Integer.parseInt(s);
      return true;
    } catch (NumberFormatException ex) {
      return false;
    }
  }
  /**
   * Runs every command configured for the given place key as the console, with %name% replaced by
   * the player's name. Each dispatch goes through callSyncMethod so it executes on the main server
   * thread, even when called from the countdown.
   */
  public void giveReward(OfflinePlayer p,String place){
    for(int i = 0;i < pl.getConfig().getStringList("competition.rewards."+place+".command").size();i++){
      int finalI = i;
      Bukkit.getScheduler().callSyncMethod(pl, () ->
              Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), pl.getConfig().getStringList("competition.rewards." + place + ".command").get(finalI).replace("%name%", p.getName())));
    }
  }
  /**
   * Formats seconds as hours, minutes and seconds with configured suffixes, omitting zero parts.
   * For example, 3725 gives 1, 2 and 5 each followed by its suffix, and 0 gives an empty string.
   * Hours are not wrapped into days, so 93784 seconds shows 26 hours, 3 minutes and 4 seconds.
   */
  private String timeToString(long secs) {
    long hour = secs / 3600;
    long min = secs / 60 % 60;
    long sec = secs % 60;

    String out = "";
    if (hour != 0)
      out += hour + pl.getConfig().getString("settings.timeformat.h");
    if (min != 0)
      out += min + pl.getConfig().getString("settings.timeformat.m");
    if (sec != 0)
      out += sec+pl.getConfig().getString("settings.timeformat.s");
    return out;
  }
}
