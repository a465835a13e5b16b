// Stand-in for the Minecraft server's item meta: name, lore, flags, model data, damage and tags of one item.
package stubserver;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StubItemMeta implements Damageable, PersistentDataContainer {
    private String name;
    private List<String> lore;
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Integer model;
    private int damage;
    private final Map<NamespacedKey, Object> tags = new LinkedHashMap<>();

    public StubItemMeta(StubItemMeta o) {
        if (o == null) return;
        name = o.name;
        setLore(o.lore);
        flags.addAll(o.flags);
        model = o.model;
        damage = o.damage;
        tags.putAll(o.tags);
    }

    public boolean isBlank() { return name == null && lore == null && flags.isEmpty() && model == null && damage == 0 && tags.isEmpty(); }
    @Override public void setDisplayName(String name) { this.name = name; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public void addItemFlags(ItemFlag... flags) { this.flags.addAll(List.of(flags)); }
    @Override public void setCustomModelData(Integer data) { model = data; }
    @Override public int getDamage() { return damage; }
    @Override public void setDamage(int damage) { this.damage = damage; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return this; }
    /**
     * This stub ignores the type and stores even a null value, where Bukkit rejects null.
     */
    @Override public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) { tags.put(key, value); }
    @Override public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) { return type.getComplexType().isInstance(tags.get(key)); }
    /**
     * A stored value of another type gives null in this stub, where Bukkit throws
     * IllegalArgumentException.
     */
    @Override public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) { return has(key, type) ? type.getComplexType().cast(tags.get(key)) : null; }
    @Override public void remove(NamespacedKey key) { tags.remove(key); }
    @Override public boolean isEmpty() { return tags.isEmpty(); }

    @Override public String toString() {
        return "name=" + name + " lore=" + lore + " tags=" + tags + " damage=" + damage + " model=" + model + " flags=" + flags;
    }
}
