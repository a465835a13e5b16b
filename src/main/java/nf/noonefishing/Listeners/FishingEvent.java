/*
 * Replaces vanilla fishing results with configured custom fish and shows bait particle trails
 * while the line is cast. On a catch, it may leave the player to vanilla handling through a
 * database flag, apply an anti-idle action, or require open water. Otherwise it filters the drop
 * list by biome, difficulty, time, weather and height, picks a fish with a rarity roll, and swaps
 * the caught item for the built fish. Bait stored in the rod's persistent data adds to one
 * rarity's chance and loses a charge on each catch where that rarity is available. The fish item
 * keeps weight, rarity, name and price in persistent data, which getPrice reads back, and the
 * catch is recorded on an asynchronous task.
 */
package nf.noonefishing.Listeners;

import de.slikey.effectlib.effect.TraceEffect;

import dev.dbassett.skullcreator.SkullCreator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import nf.noonefishing.Classes.Fish;
import nf.noonefishing.DataBase.DataBase;
import nf.noonefishing.NooneFishing;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class FishingEvent implements Listener {
    /**
     * Static handle set by the constructor; getPrice is static but still reads config through it,
     * so an instance must have been built first.
     */
    private static NooneFishing pl;

    public FishingEvent(NooneFishing plugin) {
        pl = plugin;
    }

    /**
     * Name fragments matched by substring in checkBreakable, so DIAMOND_AXE and also
     * WOODEN_PICKAXE (through "AXE") count as damageable items.
     */
    private static final List<String> tools = Arrays.asList("FISHING_ROD", "SHOVEL", "TRIDENT", "AXE", "BOW", "HOE", "SHEARS", "HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS", "SHIELD", "CROSSBOW", "ELYTRA", "FLINT_AND_STEEL");

    /**
     * Receives every state of the fishing event; the catch logic runs only on CAUGHT_FISH, and the
     * bait trail only on FISHING, when the line is cast.
     */
    @EventHandler
    public void FishEvent(PlayerFishEvent event) {
        if (event.getState() == PlayerFishEvent.State.CAUGHT_FISH) {
            try {
                // A player with a database row whose flag equals 1 gets vanilla fishing; a
                // database error is printed and the catch goes on through the plugin's logic.
                if (DataBase.wldbhasPlayer(event.getPlayer()) && DataBase.wldbGetBoolean(event.getPlayer()) == 1) {
                    return;
                }
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }

        if (event.getState() == PlayerFishEvent.State.CAUGHT_FISH) {
            // Only applies when enabled and the player has a last-action time in
            // AntiAFKEvents.PlayerActions, which is compared here as seconds since midnight.
            if (pl.getConfig().getBoolean("settings.antiafk") && AntiAFKEvents.PlayerActions.getOrDefault(event.getPlayer(), null) != null) {
                // Seconds since midnight, compared with the last recorded action plus five minutes
                Date now = new Date(System.currentTimeMillis());
                int seconds = ((now.getMinutes() + (now.getHours() * 60)) * 60) + now.getSeconds();
                // Past midnight the count starts again from 0, so a day is added when the stored
                // action is later.
                if (seconds < AntiAFKEvents.PlayerActions.get(event.getPlayer())) seconds += 24 * 60 * 60;
                int idleLimit = AntiAFKEvents.PlayerActions.get(event.getPlayer()) + 5 * 60;
                // Example: last action at 36000 (10:00:00) gives a limit of 36300, so a catch at
                // 10:05:01 (36301) triggers the action and one at 10:04:59 does not.
                if (seconds > idleLimit) {
                    event.getPlayer().sendMessage(pl.gcprefix("settings.antiafkmsg"));
                    // An action type not matched below sends only the message and lets the catch
                    // continue into normal fish selection.
                    switch (pl.getConfig().getString("settings.antiafk-action.type")) {
                        case "summon":
                            Location loc = event.getHook().getLocation();
                            // Spawns the configured mob type at the hook and pulls it in, then
                            // turns the caught item into a dead bush and hooks that instead.
                            Entity ent = loc.getWorld().spawnEntity(loc, EntityType.valueOf(pl.getConfig().getString("settings.antiafk-action.mob")));
                            event.getHook().setHookedEntity(ent);
                            event.getHook().pullHookedEntity();
                            Item item = (Item) event.getCaught();
                            ItemStack itemStack = new ItemStack(Material.DEAD_BUSH);
                            item.setItemStack(itemStack);
                            event.getHook().setHookedEntity(item);
                            return;

                        case "console":
                            // callSyncMethod runs the console command on the main thread, with
                            // %player% replaced by the catcher's name; the catch then also becomes
                            // a dead bush.
                            Bukkit.getScheduler().callSyncMethod(pl, () ->
                                    Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                            pl.getConfig().getString("settings.antiafk-action.command").replace("%player%", event.getPlayer().getName())
                                    ));
                            item = (Item) event.getCaught();
                            itemStack = new ItemStack(Material.DEAD_BUSH);
                            item.setItemStack(itemStack);
                            event.getHook().setHookedEntity(item);
                            return;

                        case "cancel":
                            event.setCancelled(true);
                            return;
                    }
                }
            }
        }

        TraceEffect ae = new TraceEffect(NooneFishing.effectManager);
        ItemStack rod = event.getPlayer().getInventory().getItemInMainHand();
        // The trail needs a cast line, particles enabled in config, and a main-hand item holding
        // an "nf-bait-type" string under the plugin's namespace.
        if (rod.hasItemMeta() && event.getState() == PlayerFishEvent.State.FISHING && pl.getConfig().getBoolean("settings.baitparticles") && rod.getItemMeta().getPersistentDataContainer().has(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING)) {
            ae.setEntity(event.getHook());
            ae.setStartTime(40L);
            // With both disappear flags set, the infinite effect ends once the hook entity it
            // follows is gone.
            ae.disappearWithOriginEntity = true;
            ae.disappearWithTargetEntity = true;
            ae.infinite();
            ae.asynchronous = true;
            // Each known bait type picks a colour, "divine" keeps the effect's default colour, and
            // any other type value starts no trail.
            if (event.getPlayer().getInventory().getItemInMainHand().getType().name().equals("FISHING_ROD")) {
                if (rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING).equals("divine")) {
                    ae.particle = Particle.REDSTONE;
                    ae.start();
                } else if (rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING).equals("legendary")) {
                    ae.particle = Particle.REDSTONE;
                    ae.color = Color.ORANGE;
                    ae.start();
                } else if (rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING).equals("mythical")) {
                    ae.particle = Particle.REDSTONE;
                    ae.color = Color.PURPLE;
                    ae.start();
                } else if (rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING).equals("rare")) {
                    ae.particle = Particle.REDSTONE;
                    ae.color = Color.BLUE;
                    ae.start();
                } else if (rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING).equals("uncommon")) {
                    ae.particle = Particle.REDSTONE;
                    ae.color = Color.SILVER;
                    ae.start();
                } else if (rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING).equals("common")) {
                    ae.particle = Particle.REDSTONE;
                    ae.color = Color.GRAY;
                    ae.start();
                }
            }
        }
        if (event.getState() == PlayerFishEvent.State.CAUGHT_FISH) {
            if (pl.getConfig().getBoolean("settings.check-open-water")) {
                // The custom check scans the configured box around the hook block (see getBlocks)
                // and cancels if any block is judged not to be water, filling %1r%, %2r% and %3r%
                // with the radii.
                if (pl.getConfig().getBoolean("settings.use-custom-check-open-water")) {

                    List<Block> block = getBlocks(event.getHook().getLocation().getBlock(), pl.getConfig().getInt("settings.custom-check-open-water.Xradius"), pl.getConfig().getInt("settings.custom-check-open-water.Yradius"), pl.getConfig().getInt("settings.custom-check-open-water.Zradius"));
                    if (block.stream().anyMatch(x -> x.getBlockData().getMaterial().name() != "WATER")) {
                        event.getPlayer().sendMessage(pl.gcprefix("msg.check-open-water-msg").replace("%1r%", pl.getConfig().getString("settings.custom-check-open-water.Xradius")).replace("%2r%", pl.getConfig().getString("settings.custom-check-open-water.Yradius")).replace("%3r%", pl.getConfig().getString("settings.custom-check-open-water.Zradius")));
                        event.setCancelled(true);
                        return;
                    }
                } else if (!event.getHook().isInOpenWater()) {
                    if (pl.getConfig().getBoolean("settings.check-ow-message")) {
                        event.getPlayer().sendMessage(pl.gcprefix("msg.check-open-water-msg").replace("%1r%", String.valueOf(5)).replace("%2r%", String.valueOf(4)).replace("%3r%", String.valueOf(5)));
                    }
                    event.setCancelled(true);
                    return;
                }
            }
            int addchance = 0;
            String addchancetype = "";
            // randomPercent gives 0..99, so with vanilla-drop-chance 30 the rolls 0..29 pass and
            // about 30% of catches keep the vanilla item, before any bait is used or anything is
            // recorded.
            if (pl.getConfig().getBoolean("settings.vanilla-drop") && pl.getConfig().getInt("settings.vanilla-drop-chance") > randomPercent()) {
                return;
            }
            String biome = event.getHook().getLocation().getBlock().getBiome().toString();
            // A fish qualifies when its biome field contains the hook block's biome name or the
            // literal "all" or "ALL".
            List<Fish> somefish = NooneFishing.droplist.stream().filter(x -> x.biome.contains(biome) || x.biome.contains("all") || x.biome.contains("ALL")).collect(Collectors.toList());
            // Drops every fish whose difficulty, time, weather or height condition is not met
            if (!somefish.isEmpty()) for (Fish f : new ArrayList<>(somefish)) {
                if (f.getCheckDifficulty()) {
                    if (!event.getPlayer().getWorld().getDifficulty().name().toLowerCase(Locale.ROOT).equals(f.getDifficulty().toLowerCase(Locale.ROOT))) {
                        somefish.remove(f);
                        continue;
                    }
                }
                if (f.getCheckTime()) {
                    if (f.getTime().toLowerCase(Locale.ROOT).equals("day")) {
                        // Day fish stay only for time 1..12999, so 6000 keeps them while 0 and
                        // 13000 remove them; time values other than "day" or "night" add no
                        // condition.
                        long time = event.getPlayer().getWorld().getTime() % 24000;
                        if (time >= 13000 || time <= 0) {
                            somefish.remove(f);
                            continue;
                        }
                    }
                    if (f.getTime().toLowerCase(Locale.ROOT).equals("night")) {
                        long time = event.getPlayer().getWorld().getTime() % 24000;
                        // Night fish stay only for time 13001..22999, so 13000 and 23000 both
                        // remove them.
                        if (time <= 13000 || time >= 23000) {
                            somefish.remove(f);
                            continue;
                        }
                    }
                }
                if (f.getCheckWeather()) {
                    // hasStorm is true while it rains; rain fish need a storm, sun fish need clear
                    // weather, and other weather values add no condition.
                    if (f.getWeather().toLowerCase(Locale.ROOT).equals("rain")) {
                        if (!event.getPlayer().getWorld().hasStorm()) {
                            somefish.remove(f);
                            continue;
                        }
                    }
                    if (f.getWeather().toLowerCase(Locale.ROOT).equals("sun")) {
                        if (event.getPlayer().getWorld().hasStorm()) {
                            somefish.remove(f);
                            continue;
                        }
                    }
                }
                if (f.getCheckYPos()) {
                    // The height range is inclusive: with minY 40 and maxY 62 a hook at Y 62 keeps
                    // the fish and one at 62.5 removes it.
                    if (event.getHook().getLocation().getY() < f.getMinY() || event.getHook().getLocation().getY() > f.getMaxY()) {
                        somefish.remove(f);
                        continue;
                    }
                }
            }
            if (somefish.isEmpty()) {
                event.getPlayer().sendMessage(pl.gcprefix("msg.fishnotfind"));
                event.setCancelled(true);
                return;
            }
            // Bait is read only from a fishing rod in the main hand; without bait the bonus stays
            // 0 and the type stays empty.
            if (event.getPlayer().getInventory().getItemInMainHand().getType().name().equals("FISHING_ROD")) {
                if(rod.getItemMeta().getPersistentDataContainer().has(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING)) {
                    addchance = rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-chance"), PersistentDataType.INTEGER);
                    addchancetype = rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"), PersistentDataType.STRING);
                }
            }
            // randomBetween(0, size - 1) gives a uniform index; with 4 fish it truncates random*4
            // to 0..3.
            Fish selectedFish = somefish.get(randomBetween(0, somefish.size() - 1));
            String finalAddchancetype = addchancetype;
            // Any fish of the bait's rarity, falling back to the first draw; it is used only to
            // name a fish in the "bait did not work" message.
            Fish baitfish = somefish.stream().filter(x -> x.rarity.equals(finalAddchancetype)).findAny().orElse(selectedFish);
            // A fish whose chance, with the bait bonus, is zero or less never passes the rarity
            // roll, so without one above zero no fish bites.
            int finalAddchance = addchance;
            // Example: with chance.common 0 and a common bait of 15, common fish count as 15 and
            // let the loop below finish.
            if (somefish.stream().noneMatch(x -> pl.getConfig().getInt("chance." + x.rarity.toLowerCase(Locale.ROOT)) + (x.rarity.equals(finalAddchancetype) ? finalAddchance : 0) > 0)) {
                event.getPlayer().sendMessage(pl.gcprefix("msg.fishnotfind"));
                event.setCancelled(true);
                return;
            }
            // Keeps drawing uniformly until a draw passes the rarity roll, so a fish's odds
            // combine its share of the list with its rarity chance.
            while (!checkChance(selectedFish, addchance, addchancetype)) {
                selectedFish = somefish.get(randomBetween(0, somefish.size() - 1));
            }
            // A bait charge is used only when the filtered fish include the bait's rarity,
            // compared against the lower-cased bait type; an empty type from a rod without bait
            // matches no fish with a non-empty rarity.
            if (somefish.stream().filter(x -> x.rarity.equals(finalAddchancetype.toLowerCase(Locale.ROOT))).collect(Collectors.toList()).size() > 0) {
                int count = rod.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-count"), PersistentDataType.INTEGER);
                ItemMeta meta = rod.getItemMeta();
                meta.getPersistentDataContainer().set(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-count"), PersistentDataType.INTEGER, count - 1);

                // Finds the lore line containing the configured bait text (checked against the
                // lower-cased line); the last such line wins, and index 0 is used if none matches.
                int bindex = 0;
                List<String> lore = rod.getItemMeta().getLore();
                for (int i = 0; i < lore.size(); i++) {
                    if (lore.get(i).toLowerCase(Locale.ROOT).contains(pl.gc("baitmenu.loreaddition"))) {
                        bindex = i;
                    }
                }
                // Replaces the count as text, so with 3 charges every "3" in that line becomes
                // "2".
                lore.set(bindex, lore.get(bindex).replace(String.valueOf(count), String.valueOf(count - 1)));

                // With the last charge used, all three bait keys and the bait lore line are
                // removed, so the rod loses its bonus and its particle trail.
                if (count <= 1) {
                    meta.getPersistentDataContainer().remove(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-chance"));
                    meta.getPersistentDataContainer().remove(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-count"));
                    meta.getPersistentDataContainer().remove(new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-bait-type"));
                    lore.remove(bindex);
                }
                meta.setLore(lore);
                // getItemMeta hands back a copy, so the edited meta has to be set back on the
                // main-hand item.
                event.getPlayer().getInventory().getItemInMainHand().setItemMeta(meta);
            }

            // "baitwork" needs an exact rarity match with the bait type; "baitnotwork" is sent
            // only when the bait's rarity was among the available fish.
            if (selectedFish.rarity.equals(addchancetype)) {
                event.getPlayer().sendMessage(pl.gcprefix("msg.baitwork").replace("%name%", pl.hexcolor(selectedFish.getItemname())));
            } else {
                if (somefish.stream().filter(x -> x.rarity.equals(finalAddchancetype.toLowerCase(Locale.ROOT))).collect(Collectors.toList()).size() > 0) {
                    event.getPlayer().sendMessage(pl.gcprefix("msg.baitnotwork").replace("%name%", pl.hexcolor(baitfish.getItemname())));
                }
            }

            // The caught entity is reused as the carrier of the new fish, and its vanilla
            // enchantments are stripped so none carry over.
            Item item = (Item) event.getCaught();
            ItemStack itemStack = item.getItemStack();
            for (Map.Entry<Enchantment, Integer> e : itemStack.getEnchantments().entrySet()) {
                itemStack.removeEnchantment(e.getKey());
            }
            // Entries are "name:level", so "sharpness:5" adds minecraft:sharpness at level 5 as an
            // unsafe enchant, past normal limits and item types; the type is set again further
            // down.
            if (!selectedFish.enchants.isEmpty()) {
                itemStack.setType(Material.WOODEN_PICKAXE);
                for (int i = 0; i < selectedFish.enchants.size(); i++) {
                    String[] enchant = selectedFish.enchants.get(i).split(":");
                    itemStack.addUnsafeEnchantment(Enchantment.getByKey(NamespacedKey.minecraft(enchant[0].toLowerCase(Locale.ROOT))), Integer.valueOf(enchant[1]));
                }
            }
            // Material is looked up by its upper-cased name from the fish definition.
            Material material = Material.getMaterial(selectedFish.material.toUpperCase(Locale.ROOT));
            if (selectedFish.shiny) {
                if (!checkBreakable(material)) {
                    itemStack.setType(Material.WOODEN_PICKAXE);
                    itemStack.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                }
            }
            // A texture makes a new player head from base64, replacing the stack built so far
            // together with any enchants added above.
            if (selectedFish.texture != null) {
                itemStack = SkullCreator.itemFromBase64(selectedFish.texture);
            } else {
                itemStack.setType(material);
            }
            // Tool-like materials get random wear from randomBreak.
            if (checkBreakable(material)) {
                itemStack = randomBreak(itemStack);
            }
            // Weight is drawn between the fish's min and max weight and stored with the
            // lower-cased rarity, the name and the base price.
            Float weight = (float) RandomWeight(selectedFish.maxweight, selectedFish.minweight);
            setNBT(itemStack, weight, selectedFish.rarity.toLowerCase(Locale.ROOT), selectedFish.itemname, selectedFish.getPrice());
            ItemMeta meta = itemStack.getItemMeta();
            if (selectedFish.hideenchants) meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            itemStack.setAmount(1);
            meta.setDisplayName(pl.hexcolor(selectedFish.itemname));
            // Copies the fish's lore so that filling in placeholders leaves the fish's own
            // template untouched.
            List<String> lore = new ArrayList<>(selectedFish.itemlore);
            Calendar cal = Calendar.getInstance();
            if (pl.getConfig().getBoolean("settings.timezone.usetimezone")) {
                // Adds the configured hours to the server's local time, so a UTC value of 3 turns
                // 12:00 into 15:00 in the catch time.
                cal.add(Calendar.HOUR, pl.getConfig().getInt("settings.timezone.UTC"));
            }
            Date date = cal.getTime();
            Format formatter = new SimpleDateFormat("HH:mm dd.MM.yyyy", Locale.getDefault());

            // Display text for the rarity comes from config; an unknown rarity leaves %rarity%
            // empty.
            String rarity = "";
            if (selectedFish.rarity.toLowerCase(Locale.ROOT).equals("common")) {
                rarity = pl.gc("rarity.common");
            } else if (selectedFish.rarity.toLowerCase(Locale.ROOT).equals("uncommon")) {
                rarity = pl.gc("rarity.uncommon");
            } else if (selectedFish.rarity.toLowerCase(Locale.ROOT).equals("rare")) {
                rarity = pl.gc("rarity.rare");
            } else if (selectedFish.rarity.toLowerCase(Locale.ROOT).equals("mythical")) {
                rarity = pl.gc("rarity.mythical");
            } else if (selectedFish.rarity.toLowerCase(Locale.ROOT).equals("legendary")) {
                rarity = pl.gc("rarity.legendary");
            } else if (selectedFish.rarity.toLowerCase(Locale.ROOT).equals("divine")) {
                rarity = pl.gc("rarity.divine");
            }
            for (int j = 0; j < lore.size(); j++) {
                // Weight is shown to one place, so 3.456 appears as 3.5, while persistent data
                // keeps the full float.
                lore.set(j, pl.hexcolor(lore.get(j).replace("%weight%", String.valueOf(round(weight, 1))).replace("%catcher_name%", event.getPlayer().getName()).replace("%catch_time%", formatter.format(date)).replace("%rarity%", rarity)));
            }
            // Glow is set on the dropped item entity, not on the item stack.
            if (selectedFish.glow) item.setGlowing(true);

            Fish finalSelectedFish = selectedFish;
            // Database writes run off the main thread: a known player gets a count update and a
            // weight update when checkWeight is true, and a new player gets a row added.
            new BukkitRunnable() {
                @Override
                public void run() {
                    try {
                        if (DataBase.hasPlayer(event.getPlayer())) {
                            DataBase.updateCount(event.getPlayer(), finalSelectedFish);
                            if (DataBase.checkWeight(event.getPlayer(), weight)) {
                                DataBase.updateWeight(event.getPlayer(), weight);
                            }
                        } else {
                            DataBase.add(event.getPlayer(), finalSelectedFish, weight);
                        }
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }
            }.runTaskAsynchronously(pl);
            meta.setCustomModelData(selectedFish.CustomModelData);
            meta.setLore(lore);
            itemStack.setItemMeta(meta);
            item.setItemStack(itemStack);
            ae.cancel();
            // The rebuilt item is hooked again so the line pulls in the fish rather than the
            // vanilla drop.
            event.getHook().setHookedEntity(item);

        }
    }


    /**
     * Goes through Double.toString so the decimal digits are rounded as printed; HALF_UP turns
     * 2.25 into 2.3 at one place, and negative places are rejected.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Whole number from 0 to 99.
     */
    public static int randomPercent() {
        return (int) (Math.random() * 100);
    }

    public static double RandomWeight(double max, double min) {
        // The arguments are max first. The result spans min up to max; with min 2 and max 5 it
        // falls in [2, 5).
        return Math.random() * (max - min) + min;
    }

    /**
     * Both bounds are inclusive for whole-number input: with min 2 and max 5, random*4 truncates
     * to 0..3, then 2 is added, giving 2..5.
     */
    public static int randomBetween(double min, double max) {
        return (int) ((int) (Math.random() * ((max - min) + 1)) + min);
    }

    /**
     * Adds the bait bonus only on an exact rarity match. Since the roll is a whole number, chance
     * > roll + 0.01 works like chance > roll, so a chance of 30 passes rolls 0..29 (30%), 100 or
     * more always passes, and 0 or less never does.
     */
    public boolean checkChance(Fish fish, int addchance, String addchancetype) {
        int chance = pl.getConfig().getInt("chance." + fish.rarity.toLowerCase(Locale.ROOT));
        if (fish.rarity.equals(addchancetype)) chance = chance + addchance;
        if (chance > randomPercent() + 0.01) return true;
        return false;
    }

    /**
     * Writes the four fish keys into the stack's meta and sets it back, returning the same stack
     * that was passed in.
     */
    public static ItemStack setNBT(ItemStack fish, Float weight, String rarity, String name, double price) {
        NamespacedKey nbtweight = new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-fish-weight");
        NamespacedKey nbtrarity = new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-fish-rarity");
        NamespacedKey nbtname = new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-fish-name");
        NamespacedKey nbtprice = new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-fish-price");

        ItemMeta itemMeta = fish.getItemMeta();
        itemMeta.getPersistentDataContainer().set(nbtweight, PersistentDataType.FLOAT, weight);
        itemMeta.getPersistentDataContainer().set(nbtrarity, PersistentDataType.STRING, rarity);
        itemMeta.getPersistentDataContainer().set(nbtname, PersistentDataType.STRING, name);
        itemMeta.getPersistentDataContainer().set(nbtprice, PersistentDataType.DOUBLE, price);

        fish.setItemMeta(itemMeta);
        return fish;
    }

    /**
     * The value is the stored price plus weight/5 times the rarity modifier; price 10, weight 7.5
     * and modifier 2 give 10 + 1.5 * 2 = 13. A null stack, no meta, an empty container or any
     * exception, such as a missing key, gives 0.
     */
    public static double getPrice(ItemStack fish) {
        try {
            double price = 0;
            NamespacedKey nbtprice = new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-fish-price");
            NamespacedKey nbtweight = new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-fish-weight");
            NamespacedKey nbtrarity = new NamespacedKey(Bukkit.getPluginManager().getPlugin("NoOneFishing"), "nf-fish-rarity");

            if (fish == null || !fish.hasItemMeta()) return price;

            ItemMeta itemMeta = fish.getItemMeta();
            PersistentDataContainer container = itemMeta.getPersistentDataContainer();
            if (!container.isEmpty()) {
                Float weight = container.get(nbtweight, PersistentDataType.FLOAT);
                String rarity = container.get(nbtrarity, PersistentDataType.STRING);
                Double pr = container.get(nbtprice, PersistentDataType.DOUBLE);

                // An unknown rarity keeps the modifier at 1.
                float raritymod = 1.0f;
                if (rarity.toLowerCase(Locale.ROOT).equals("common")) {
                    raritymod = (float) pl.getConfig().getDouble("raritymod.common");
                } else if (rarity.toLowerCase(Locale.ROOT).equals("uncommon")) {
                    raritymod = (float) pl.getConfig().getDouble("raritymod.uncommon");
                } else if (rarity.toLowerCase(Locale.ROOT).equals("rare")) {
                    raritymod = (float) pl.getConfig().getDouble("raritymod.rare");
                } else if (rarity.toLowerCase(Locale.ROOT).equals("mythical")) {
                    raritymod = (float) pl.getConfig().getDouble("raritymod.mythical");
                } else if (rarity.toLowerCase(Locale.ROOT).equals("legendary")) {
                    raritymod = (float) pl.getConfig().getDouble("raritymod.legendary");
                } else if (rarity.toLowerCase(Locale.ROOT).equals("divine")) {
                    raritymod = (float) pl.getConfig().getDouble("raritymod.divine");
                }
                if (weight > 0) {
                    price = pr + ((weight / 5) * raritymod);
                } else {
                    price = (10.0f * raritymod);
                }
                return price;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True when the material's name contains any fragment from the tools list.
     */
    private static boolean checkBreakable(Material material) {
        for (String s : tools) {
            if (material.toString().contains(s)) return true;
        }
        return false;
    }

    /**
     * Sets damage uniformly from the current damage up to the type's maximum durability, both ends
     * included; a new fishing rod (max 64, damage 0) ends up anywhere in 0..64.
     */
    public ItemStack randomBreak(ItemStack item) {
        Damageable damageable = (Damageable) item.getItemMeta();
        int min = damageable.getDamage();
        int max = item.getType().getMaxDurability();
        damageable.setDamage((int) (Math.random() * (max - min + 1) + min));
        item.setItemMeta(damageable);
        return item;
    }

    /**
     * Covers x from -X to X, y from -Y to 0 (only at and below the hook block) and z from -Z to Z,
     * so radii 5, 4, 5 give 11 * 5 * 11 = 605 blocks. Any negative radius returns an empty list,
     * which gives the open-water check nothing to reject.
     */
    public static List<Block> getBlocks(Block start, int Xradius, int Yradius, int Zradius) {
        if (Xradius >= 0 && Yradius >= 0 && Zradius >= 0) {
            int iterations = Xradius * 2 + Yradius * 2 + Zradius * 2 + 1;
            List<Block> blocks = new ArrayList<>(iterations * iterations * iterations);
            for (int x = -Xradius; x <= Xradius; x++) {
                for (int y = -Yradius; y <= 0; y++) {
                    for (int z = -Zradius; z <= Zradius; z++) {
                        blocks.add(start.getRelative(x, y, z));
                    }
                }
            }
            return blocks;
        } else {
            return new ArrayList<>(0);
        }
    }
}
