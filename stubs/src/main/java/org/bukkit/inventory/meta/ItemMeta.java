// Stand-in for the Bukkit server API: an item's name, lore, flags, model data and tags.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {
    void setDisplayName(String name);
    List<String> getLore();
    void setLore(List<String> lore);
    void addItemFlags(ItemFlag... flags);
    void setCustomModelData(Integer data);
    PersistentDataContainer getPersistentDataContainer();
}
