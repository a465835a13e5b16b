/*
 * Plugin entry point. On enable it writes the default config, opens the SQLite database and builds
 * the static fish droplist from the config's fish section. It then creates the EffectLib manager,
 * registers the fishing and movement listeners and binds the competition command. On disable it
 * disposes the effect manager and closes the database. The static fields CompetitionStarted,
 * comptime, effectManager and droplist are shared with the rest of the plugin, and the string
 * helpers turn config text into chat colours.
 */
package nf.noonefishing;

import de.slikey.effectlib.EffectManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import nf.noonefishing.Classes.Fish;
import nf.noonefishing.Commands.competitionCMD;
import nf.noonefishing.DataBase.DataBase;
import nf.noonefishing.Listeners.AntiAFKEvents;
import nf.noonefishing.Listeners.FishingEvent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public final class NooneFishing extends JavaPlugin {
    public static boolean CompetitionStarted = false;
    public static String comptime = "";
    public static EffectManager effectManager;
    public static List<Fish> droplist = new ArrayList<>();

    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");

    @Override
    public void onEnable() {
        saveDefaultConfig();
        try {
            DataBase.connect(new File(getDataFolder(), "database.db"));
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        // One Fish per key of the fish section
        droplist = new ArrayList<>();
        ConfigurationSection fish = getConfig().getConfigurationSection("fish");
        for (String key : fish.getKeys(false)) droplist.add(new Fish(fish.getConfigurationSection(key)));
        effectManager = new EffectManager(this);
        Bukkit.getPluginManager().registerEvents(new FishingEvent(this), this);
        Bukkit.getPluginManager().registerEvents(new AntiAFKEvents(), this);
        getCommand("competition").setExecutor(new competitionCMD(this));
    }

    @Override
    public void onDisable() {
        effectManager.dispose();
        try {
            DataBase.close();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    // Coloured config string at path
    public String gc(String path) {
        return hexcolor(getConfig().getString(path));
    }

    // Prefix followed by the coloured config string at path
    public String gcprefix(String path) {
        return gc("prefix") + gc(path);
    }

    public String hexcolor(String text) {
        return hex(text);
    }

    // Converts &#RRGGBB hex colours, then & colour codes
    public static String hex(String text) {
        // Each &#RRGGBB becomes the BungeeCord hex colour code before & codes are translated, so
        // &#ff8800Hi gives the colour #ff8800 followed by Hi; text must not be null, since the
        // matcher throws on null.
        text = HEX.matcher(text).replaceAll(m -> ChatColor.of("#" + m.group(1)).toString());
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
