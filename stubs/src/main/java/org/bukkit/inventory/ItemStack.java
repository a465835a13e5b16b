// Stand-in for the Bukkit server API: a stack of items with enchantments and meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import stubserver.StubItemMeta;

public class ItemStack {
    private Material type;
    private int amount;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private StubItemMeta meta;

    public ItemStack(Material type) { this.type = type; amount = 1; }
    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public Map<Enchantment, Integer> getEnchantments() { return new LinkedHashMap<>(enchantments); }
    public void addUnsafeEnchantment(Enchantment ench, int level) { enchantments.put(ench, level); }
    public int removeEnchantment(Enchantment ench) { Integer l = enchantments.remove(ench); return l == null ? 0 : l; }
    public boolean hasItemMeta() { return meta != null && !meta.isBlank(); }
    /**
     * This stub never returns null, even for air, where Bukkit gives null.
     */
    public ItemMeta getItemMeta() { return meta == null ? new StubItemMeta(null) : new StubItemMeta(meta); }
    /**
     * This stub always returns true, where Bukkit returns false for meta that does not suit the
     * material.
     */
    public boolean setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : new StubItemMeta((StubItemMeta) meta); return true; }
}
