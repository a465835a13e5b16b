// Stand-in for SkullCreator (no registry serves it): a player head that carries the given texture as a tag.
package dev.dbassett.skullcreator;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class SkullCreator {
    public static ItemStack itemFromBase64(String base64) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta meta = head.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey("skull", "texture"), PersistentDataType.STRING, base64);
        head.setItemMeta(meta);
        return head;
    }
}
