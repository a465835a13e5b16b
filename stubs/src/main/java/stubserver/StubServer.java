// Stand-in for the Minecraft server: loads the plug-in named by plugin.yml and lets players act from a console.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.Difficulty;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server, PluginManager {
    private final Map<String, StubPlayer> players = new ConcurrentHashMap<>();
    private final StubScheduler scheduler = new StubScheduler();
    private final List<Object[]> handlers = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new TreeMap<>();
    private final StubWorld world = new StubWorld();
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { println(message); }
        @Override public String getName() { return "CONSOLE"; }
    };

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.run(line);
        server.run("stop");
    }

    // Prints to the console with colour codes taken out.
    static void println(String text) { System.out.println(ChatColor.stripColor(text)); }

    // Reads plugin.yml from the classpath, creates the main class and enables it.
    public StubServer() throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        ((Map<?, ?>) yml.getOrDefault("commands", Map.of())).keySet().forEach(c -> commands.put((String) c, new PluginCommand((String) c)));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File("plugins", name), commands);
        // This stub has no onLoad step, where Bukkit calls onLoad for every plug-in before
        // enabling any.
        onMain(() -> plugin.setEnabled(true));
    }

    // Runs one console line on the main thread and waits up to 30 seconds for it.
    public void run(String line) throws Exception { onMain(() -> execute(line.trim().split("\\s+"))); }

    private void onMain(Runnable r) throws Exception {
        if (Thread.currentThread() == scheduler.main) r.run();
        else scheduler.callSyncMethod(plugin, () -> { r.run(); return null; }).get(30, TimeUnit.SECONDS);
    }

    private void execute(String[] a) {
        StubPlayer p = a.length > 1 ? players.get(a[1]) : null;
        String rest = String.join(" ", Arrays.copyOfRange(a, 1, a.length));
        switch (a[0]) {
            case "": return;
            case "stop": plugin.setEnabled(false); return;
            // This stub fires no PlayerJoinEvent here and no PlayerQuitEvent on quit, where a real
            // server fires both.
            case "join": players.put(a[1], new StubPlayer(a[1], world)); println(a[1] + " joined"); return;
            case "world": setWorld(a[1], a[2]); return;
            case "block": world.blocks.put(a[1] + " " + a[2] + " " + a[3], Material.valueOf(a[4])); return;
            case "console": dispatchCommand(console, rest); return;
        }
        if (p == null && players.containsKey(a[0])) { dispatchCommand(players.get(a[0]), rest); return; }
        if (p == null) { println("unknown line or player: " + String.join(" ", a)); return; }
        switch (a[0]) {
            case "quit": p.valid = false; players.remove(p.getName()); println(p.getName() + " left"); break;
            case "move": fire(new PlayerMoveEvent(p)); break;
            case "cast": cast(p); break;
            case "fish": reel(p); break;
            case "rod": giveRod(p, a[2], Integer.parseInt(a[3]), Integer.parseInt(a[4]), String.join(" ", Arrays.copyOfRange(a, 5, a.length))); break;
            default: println("unknown line: " + String.join(" ", a));
        }
    }

    private void setWorld(String what, String value) {
        switch (what) {
            case "biome": world.biome = Biome.valueOf(value); break;
            case "time": world.time = Long.parseLong(value); break;
            case "storm": world.storm = Boolean.parseBoolean(value); break;
            case "difficulty": world.difficulty = Difficulty.valueOf(value); break;
            case "hooky": world.seaLevel = Integer.parseInt(value); break;
        }
    }

    // The hook lands on the water five blocks in front of the player.
    private StubEntity.StubHook newHook() { return new StubEntity.StubHook(new Location(world, 0.5, world.seaLevel, 5.5)); }

    private void cast(StubPlayer p) {
        if (p.hook != null) p.hook.valid = false;
        p.shown.clear();
        p.hook = newHook();
        if (fire(new PlayerFishEvent(p, null, p.hook, PlayerFishEvent.State.FISHING))) { p.hook.valid = false; p.hook = null; }
    }

    // A vanilla cod bites and is reeled in; prints what comes out of the water.
    private void reel(StubPlayer p) {
        if (p.hook == null) p.hook = newHook();
        StubEntity.StubItem cod = new StubEntity.StubItem(p.hook.getLocation(), new ItemStack(Material.COD));
        p.hook.setHookedEntity(cod);
        if (fire(new PlayerFishEvent(p, cod, p.hook, PlayerFishEvent.State.CAUGHT_FISH))) println(p.getName() + "'s catch was cancelled");
        else describe(p.getName(), p.hook.getHookedEntity());
        p.hook.valid = false;
        p.hook = null;
    }

    private static void describe(String name, Entity e) {
        if (!(e instanceof Item)) { println(name + " reels in " + e.getType()); return; }
        ItemStack s = ((Item) e).getItemStack();
        println(name + " reels in " + s.getType() + " x" + s.getAmount() + " " + s.getItemMeta() + " enchants=" + s.getEnchantments().entrySet().stream().map(en -> en.getKey().getKey() + "=" + en.getValue()).toList() + " glowing=" + ((StubEntity) e).glowing);
    }

    // Like a /give with item data: a fishing rod with the plug-in's bait tags and a lore line.
    private void giveRod(StubPlayer p, String type, int chance, int count, String lore) {
        ItemStack rod = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = rod.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "nf-bait-type"), PersistentDataType.STRING, type);
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "nf-bait-chance"), PersistentDataType.INTEGER, chance);
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "nf-bait-count"), PersistentDataType.INTEGER, count);
        meta.setLore(new ArrayList<>(List.of(lore)));
        rod.setItemMeta(meta);
        p.getInventory().setItemInMainHand(rod);
    }

    // Hands the event to every @EventHandler method that takes it; says whether it ended cancelled.
    private boolean fire(Event event) {
        // This stub runs handlers in registration order with no priorities, and a cancelled event
        // still reaches every handler, where Bukkit orders handlers by EventPriority and skips
        // those marked ignoreCancelled.
        for (Object[] h : handlers) {
            if (!((Method) h[1]).getParameterTypes()[0].isInstance(event)) continue;
            try { ((Method) h[1]).invoke(h[0], event); } catch (ReflectiveOperationException e) { (e.getCause() != null ? e.getCause() : e).printStackTrace(); }
        }
        return event instanceof Cancellable && ((Cancellable) event).isCancelled();
    }

    @Override public void registerEvents(Listener listener, Plugin plugin) {
        // This stub scans only public methods, where Bukkit also registers non-public handler
        // methods declared in the listener class.
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Object[]{listener, m});
    }

    @Override public Plugin getPlugin(String name) { return plugin.getName().equals(name) ? plugin : null; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public StubScheduler getScheduler() { return scheduler; }
    @Override public CommandSender getConsoleSender() { return console; }
    @Override public Player getPlayer(String name) { return players.get(name); }

    @Override public OfflinePlayer getOfflinePlayer(String name) {
        record Offline(String getName, java.util.UUID getUniqueId) implements OfflinePlayer { public boolean isOnline() { return false; } }
        return players.containsKey(name) ? players.get(name) : new Offline(name, StubPlayer.uuid(name));
    }

    @Override public int broadcastMessage(String message) { println(message); return players.size(); }

    // A plug-in's command goes to its executor; the game's own commands are only printed.
    @Override public boolean dispatchCommand(CommandSender sender, String line) {
        String[] a = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(a[0]);
        if (command == null || command.getExecutor() == null) { println(sender.getName() + " ran: " + line); return true; }
        // This stub calls the executor directly, with no permission check and no usage message
        // when it returns false, where Bukkit's PluginCommand does both.
        return command.getExecutor().onCommand(sender, command, a[0], Arrays.copyOfRange(a, 1, a.length));
    }
}
