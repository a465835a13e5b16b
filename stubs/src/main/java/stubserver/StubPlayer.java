// Stand-in for the Minecraft server's online player: prints what the player is told and shown.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StubPlayer extends StubEntity implements Player {
    private final String name;
    /**
     * In this stub every player starts with a plain fishing rod in hand, where a new player on a
     * server starts empty-handed.
     */
    private ItemStack hand = new ItemStack(Material.FISHING_ROD);
    final Set<String> shown = Collections.synchronizedSet(new HashSet<>());
    StubHook hook;

    StubPlayer(String name, StubWorld world) {
        super(new Location(world, 0.5, world.seaLevel + 1, 0.5), EntityType.PLAYER);
        this.name = name;
    }

    // The UUID that an offline-mode server gives a name, so online and offline lookups agree.
    static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid(name); }
    @Override public boolean isOnline() { return valid; }
    @Override public void sendMessage(String message) { StubServer.println("[" + name + "] " + message); }

    @Override public PlayerInventory getInventory() {
        return new PlayerInventory() {
            @Override public ItemStack getItemInMainHand() { return hand; }
            @Override public void setItemInMainHand(ItemStack item) { hand = item; }
        };
    }

    // Each particle and colour the player is shown is printed once per cast.
    @Override public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        String seen = particle + (data instanceof Particle.DustOptions ? " " + ((Particle.DustOptions) data).getColor() : "");
        if (shown.add(seen)) StubServer.println("[" + name + "] particle " + seen);
    }

    @Override public Spigot spigot() {
        return new Spigot() {
            @Override public void sendMessage(ChatMessageType position, BaseComponent... components) {
                StubServer.println("[" + name + "] " + position + ": " + TextComponent.toLegacyText(components));
            }
        };
    }
}
