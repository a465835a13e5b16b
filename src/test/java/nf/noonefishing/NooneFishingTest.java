/*
 * Runs the plugin end to end inside StubServer, feeding it console lines such as join, fish, move
 * or commands and checking the printed output and the SQLite file. Standard output goes to one
 * shared buffer that run resets before each batch, so an assertion sees only what its own commands
 * printed plus later asynchronous output, which until polls for. Tests swap NooneFishing.droplist
 * for fish built from YAML snippets, and the list is restored after each test. The plugins folder
 * is wiped once before the server is built, so a run begins with an empty database.
 */
package nf.noonefishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import nf.noonefishing.Classes.Fish;
import nf.noonefishing.Listeners.AntiAFKEvents;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;
import stubserver.StubServer;

// Drives the plug-in through the stand-in server's console, as a player would, in the test working directory.
class NooneFishingTest {
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static StubServer server;
    static List<Fish> configured;

    @BeforeAll
    static void start() throws Exception {
        File data = new File("plugins");
        // Reverse order puts children before their parents, which is needed because File.delete
        // cannot remove a folder that still has entries.
        if (data.exists()) try (Stream<java.nio.file.Path> s = Files.walk(data.toPath())) { s.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete); }
        System.setOut(new PrintStream(out, true));
        server = new StubServer();
        // The list present once the server is built; restore puts it back after every test that
        // replaced it.
        configured = NooneFishing.droplist;
    }

    @AfterEach
    void restore() { NooneFishing.droplist = configured; }

    static String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString();
    }

    // Waits for asynchronous output such as action bars and database writes.
    static String until(String text) throws Exception {
        // Gives up after about 10 seconds (100 polls of 100 ms) and returns the output anyway, so
        // the caller's assertion shows what did arrive.
        for (int i = 0; i < 100 && !out.toString().contains(text); i++) Thread.sleep(100);
        return out.toString();
    }

    /**
     * Builds a Fish straight from a YAML snippet through FileConfiguration, bypassing the plugin's
     * config.
     */
    static Fish fish(String yaml) { return new Fish(new FileConfiguration(new Yaml().load(yaml))); }

    static String query(String sql) throws Exception {
        // The pause gives writes from earlier commands time to finish; each row is its first two
        // columns joined by a space, so a row (3, 5.0) reads "3 5.0".
        Thread.sleep(300);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:plugins/NoOneFishing/database.db"); ResultSet r = c.createStatement().executeQuery(sql)) {
            List<String> rows = new ArrayList<>();
            while (r.next()) rows.add(r.getString(1) + " " + r.getString(2));
            return String.join(",", rows);
        }
    }

    @Test
    void catchGivesConfiguredFish() throws Exception {
        String o = run("join Alice", "fish Alice");
        assertTrue(o.contains("Alice reels in"), o);
        assertTrue(o.matches("(?s).*lore=\\[Rarity: (Common|Legendary) Weight: [0-9.]+ kg, Caught by Alice at .*"), o);
        assertTrue(o.contains("noonefishing:nf-fish-price=") && o.contains("noonefishing:nf-fish-rarity="), o);
    }

    @Test
    void competitionRunsAndRewardsTheWinner() throws Exception {
        assertTrue(run("join Gina", "join Hank", "join Ivy", "Gina /competition start 0 0 0 3").contains("competition has started! Time: 3s"));
        run("fish Gina", "fish Gina", "fish Hank");
        // Called only for its pause, so the three catches are stored before the standings are
        // read.
        query("SELECT 1, 1");
        String o = run("Hank /competition");
        assertTrue(o.contains("1. Gina - 2") && o.contains("2. Hank - 1") && o.contains("You: 1 points, place 2"), o);
        // A registered player without points is shown place 0.
        assertTrue(run("Ivy /competition", "Ivy /competition").endsWith("[Ivy] You: 0 points, place 0" + System.lineSeparator()));
        assertTrue(run("Ivy /competition start 0 0 0 3").contains("already running"));
        // The console sees the standings without a place of its own; a winner who has left still gets the reward.
        assertTrue(run("console /competition").contains("1. Gina - 2"));
        run("quit Gina");
        // Waits for the competition, started with a 3-second time, to finish and hand out its
        // rewards.
        o = until("CONSOLE ran: give Hank gold_ingot 5");
        assertTrue(o.contains("[Hank] ACTION_BAR: Points: 1 | Place: 2"), o);
        assertTrue(o.contains("Competition over! 1. Gina (2) 2. Hank (1) 3. nobody (0)"), o);
        assertTrue(o.contains("CONSOLE ran: give Gina diamond 3"), o);
        // The win is recorded and every player's points are back to 0.
        assertEquals("Gina 1", query("SELECT name, wins FROM competition WHERE wins > 0 OR points > 0"));
        assertFalse(NooneFishing.CompetitionStarted);
    }

    @Test
    void baitedRodShowsTraceInBaitColour() throws Exception {
        run("join Erin", "rod Erin legendary 50 3 Bait: 3", "cast Erin");
        assertTrue(until("[Erin] particle").contains("[Erin] particle REDSTONE 255,165,0"));
        run("fish Erin");
    }

    @Test
    void idlePlayerGetsAntiAfkAction() throws Exception {
        run("join Dave", "move Dave");
        // Moves Dave's last-move time 301 seconds into the past, so 3723 becomes 3422 and the next
        // catch sees him as idle.
        AntiAFKEvents.PlayerActions.compute(Bukkit.getPlayer("Dave"), (p, t) -> t - 301);
        String o = run("fish Dave");
        assertTrue(o.contains("[Dave] [NoOneFishing] You seem AFK") && o.contains("Dave's catch was cancelled"), o);
        // A fresh move refreshes the stored time, so the next catch goes through.
        assertTrue(run("move Dave", "fish Dave").contains("Dave reels in"));
    }

    @Test
    void catchRecordKeepsCountAndHeaviestWeight() throws Exception {
        // The material is written in lower case, as a config may have it.
        String common = "rarity: common\nbiome: [all]\nmaterial: cod\nlore: ['Weight: %weight%']\n";
        run("join Carl");
        // Weights 2, 5 and 1 in turn, each from a fish whose min and max are equal so the weight
        // is exact; the row must end with count 3 and the heaviest weight 5.0, the later 1 not
        // replacing it.
        for (int w : new int[]{2, 5, 1}) {
            NooneFishing.droplist = List.of(fish(common + "name: F" + w + "\nminweight: " + w + "\nmaxweight: " + w));
            assertTrue(run("fish Carl").contains("nf-fish-weight=" + w + ".0,"));
        }
        assertEquals("3 5.0", query("SELECT count, weight FROM catches WHERE name = 'Carl'"));
    }

    @Test
    void onlyFishWhoseConditionsHoldAreCaught() throws Exception {
        String common = "rarity: common\nbiome: [all]\nmaterial: COD\nminweight: 1\nmaxweight: 2\n";
        NooneFishing.droplist = List.of(fish(common + "name: Night\ntime: night"), fish(common + "name: Storm\nweather: rain"), fish(common + "name: Day\ntime: day"));
        run("join Finn");
        // All eight catches must be Day, so Night and Storm must fail their conditions in the test
        // world every time.
        for (int i = 0; i < 8; i++) assertTrue(run("fish Finn").contains("name=Day "));
        // A rarity without a chance above zero never passes the roll, so nothing bites.
        NooneFishing.droplist = List.of(fish("rarity: junk\nbiome: [all]\nmaterial: COD\nname: Junk"));
        // The timeout turns an endless reroll into a failure after 10 seconds instead of a hung
        // test.
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run("fish Finn")).contains("No fish bites here."));
    }

    @Test
    void optedOutPlayerKeepsVanillaCatch() throws Exception {
        run("join Olga");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:plugins/NoOneFishing/database.db")) {
            // Writes the opt-out flag directly into the table, with the player's uuid placed in
            // the SQL text.
            c.createStatement().execute("INSERT INTO optout VALUES ('" + Bukkit.getPlayer("Olga").getUniqueId() + "', 1)");
        }
        assertTrue(run("fish Olga").contains("Olga reels in COD x1 name=null lore=null tags={}"));
    }
}
