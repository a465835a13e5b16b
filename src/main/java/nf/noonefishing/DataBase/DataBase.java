/*
 * Keeps player data in one SQLite file through a single static connection, which connect must open
 * before any other call. It stores each player's catch count and heaviest weight, competition
 * points and wins, and an opt-out flag. Every public method is synchronized on the class, so
 * concurrent calls use the shared connection one at a time while the private helpers run under
 * that lock. Catch writes also award a competition point while NooneFishing.CompetitionStarted is
 * set.
 */
package nf.noonefishing.DataBase;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import nf.noonefishing.Classes.Fish;
import nf.noonefishing.NooneFishing;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

// SQLite storage: catches, competition points/wins and the opt-out flag, keyed by player UUID
public class DataBase {
    private static Connection conn;
    /**
     * Shared by cdbgetNames and cdbgetPoints so both lists come in the same order and index i of
     * one matches index i of the other; equal points are ordered by name, and players with 0
     * points are left out.
     */
    private static final String TOP = "SELECT name, points FROM competition WHERE points >= 1 ORDER BY points DESC, name";

    // Opens the database file and creates the tables
    public static synchronized void connect(File file) throws SQLException {
        // Creates the folder first, since the SQLite driver does not create missing directories
        // when it opens the file.
        file.getParentFile().mkdirs();
        conn = DriverManager.getConnection("jdbc:sqlite:" + file);
        try (Statement s = conn.createStatement()) {
            s.execute("CREATE TABLE IF NOT EXISTS catches (uuid TEXT PRIMARY KEY, name TEXT, count INTEGER, weight REAL)");
            s.execute("CREATE TABLE IF NOT EXISTS competition (uuid TEXT PRIMARY KEY, name TEXT, points INTEGER, wins INTEGER)");
            s.execute("CREATE TABLE IF NOT EXISTS optout (uuid TEXT PRIMARY KEY, flag INTEGER)");
        }
    }

    public static synchronized void close() throws SQLException {
        if (conn != null) conn.close();
    }

    private static String id(OfflinePlayer p) {
        return p.getUniqueId().toString();
    }

    /**
     * Binds args in order to parameters 1 to n; the caller must close the returned statement,
     * which update, exists and getInt do with try-with-resources.
     */
    private static PreparedStatement ps(String sql, Object... args) throws SQLException {
        PreparedStatement s = conn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) s.setObject(i + 1, args[i]);
        return s;
    }

    private static void update(String sql, Object... args) throws SQLException {
        try (PreparedStatement s = ps(sql, args)) {
            s.executeUpdate();
        }
    }

    // True when the query returns a row
    private static boolean exists(String sql, Object... args) throws SQLException {
        try (PreparedStatement s = ps(sql, args); ResultSet r = s.executeQuery()) {
            return r.next();
        }
    }

    // First column of the first row as int, 0 when there is none
    private static int getInt(String sql, Object... args) throws SQLException {
        try (PreparedStatement s = ps(sql, args); ResultSet r = s.executeQuery()) {
            return r.next() ? r.getInt(1) : 0;
        }
    }

    // Gives one competition point while a competition runs
    private static void point(Player p) throws SQLException {
        if (!NooneFishing.CompetitionStarted) return;
        // Creates the competition row with 0 points if it is missing, so the UPDATE always finds a
        // row; the stored name is refreshed to the player's current name each time.
        cdbadd(p);
        update("UPDATE competition SET points = points + 1, name = ? WHERE uuid = ?", p.getName(), id(p));
    }

    // catches

    public static synchronized boolean hasPlayer(Player p) throws SQLException {
        return exists("SELECT 1 FROM catches WHERE uuid = ?", id(p));
    }

    public static synchronized void add(Player p, Fish fish, float weight) throws SQLException {
        // A second insert for the same uuid fails on the primary key, so a player who already has
        // a catches row must go through updateCount instead.
        update("INSERT INTO catches (uuid, name, count, weight) VALUES (?, ?, 1, ?)", id(p), p.getName(), (double) weight);
        point(p);
    }

    public static synchronized void updateCount(Player p, Fish fish) throws SQLException {
        update("UPDATE catches SET count = count + 1, name = ? WHERE uuid = ?", p.getName(), id(p));
        point(p);
    }

    public static synchronized boolean checkWeight(Player p, float weight) throws SQLException {
        try (PreparedStatement s = ps("SELECT weight FROM catches WHERE uuid = ?", id(p)); ResultSet r = s.executeQuery()) {
            // False when the player has no row; otherwise true only for a strictly heavier catch,
            // so 5.0 against a stored 5.0 gives false.
            return r.next() && weight > r.getFloat(1);
        }
    }

    public static synchronized void updateWeight(Player p, float weight) throws SQLException {
        update("UPDATE catches SET weight = ? WHERE uuid = ?", (double) weight, id(p));
    }

    // competition

    public static synchronized boolean cdbhasPlayer(Player p) throws SQLException {
        return exists("SELECT 1 FROM competition WHERE uuid = ?", id(p));
    }

    public static synchronized void cdbadd(OfflinePlayer p) throws SQLException {
        // INSERT OR IGNORE leaves an existing row with its points and wins untouched, so repeated
        // calls change nothing after the first.
        update("INSERT OR IGNORE INTO competition (uuid, name, points, wins) VALUES (?, ?, 0, 0)", id(p), p.getName());
    }

    public static synchronized int cdbgetPoint(Player p) throws SQLException {
        return getInt("SELECT points FROM competition WHERE uuid = ?", id(p));
    }

    // 1 + number of players with more points
    public static synchronized int cdbgetPlace(Player p) throws SQLException {
        // With points 5, 3, 3, 1 a player holding 3 has one player above and gets place 2, tied
        // players sharing it; without a row the subquery is NULL, the count is 0 and the place is
        // 1.
        return 1 + getInt("SELECT COUNT(*) FROM competition WHERE points > (SELECT points FROM competition WHERE uuid = ?)", id(p));
    }

    public static synchronized List<String> cdbgetNames() throws SQLException {
        List<String> l = new ArrayList<>();
        try (PreparedStatement s = ps(TOP); ResultSet r = s.executeQuery()) {
            while (r.next()) l.add(r.getString(1));
        }
        return l;
    }

    public static synchronized List<Integer> cdbgetPoints() throws SQLException {
        List<Integer> l = new ArrayList<>();
        try (PreparedStatement s = ps(TOP); ResultSet r = s.executeQuery()) {
            while (r.next()) l.add(r.getInt(2));
        }
        return l;
    }

    public static synchronized void cupdateWins(OfflinePlayer p) throws SQLException {
        // Adds the row first so a winner who never had one still gets the win recorded.
        cdbadd(p);
        update("UPDATE competition SET wins = wins + 1 WHERE uuid = ?", id(p));
    }

    public static synchronized void cdclearpoint() throws SQLException {
        update("UPDATE competition SET points = 0");
    }

    // opt-out

    public static synchronized boolean wldbhasPlayer(Player p) throws SQLException {
        return exists("SELECT 1 FROM optout WHERE uuid = ?", id(p));
    }

    public static synchronized int wldbGetBoolean(Player p) throws SQLException {
        // Gives 0 both for a stored flag of 0 and for a player with no row, so wldbhasPlayer is
        // needed to tell the two apart.
        return getInt("SELECT flag FROM optout WHERE uuid = ?", id(p));
    }
}
