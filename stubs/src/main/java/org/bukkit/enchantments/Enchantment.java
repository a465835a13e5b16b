// Stand-in for the Bukkit server API: the enchantments that the plug-in and its config name, by key.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> byKey = new HashMap<>();
    public static final Enchantment DURABILITY = new Enchantment("unbreaking"), MENDING = new Enchantment("mending");
    private final NamespacedKey key;

    private Enchantment(String key) { this.key = NamespacedKey.minecraft(key); byKey.put(this.key, this); }
    public static Enchantment getByKey(NamespacedKey key) { return byKey.get(key); }
    public NamespacedKey getKey() { return key; }
}
