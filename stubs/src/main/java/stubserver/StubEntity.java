// Stand-in for the Minecraft server's entities: any entity, a dropped item and a fishing hook.
package stubserver;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StubEntity implements Entity {
    protected Location location;
    private final EntityType type;
    volatile boolean valid = true;
    boolean glowing;

    StubEntity(Location location, EntityType type) { this.location = location; this.type = type; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public EntityType getType() { return type; }
    @Override public boolean isValid() { return valid; }
    @Override public void setGlowing(boolean glowing) { this.glowing = glowing; }

    static class StubItem extends StubEntity implements Item {
        private ItemStack stack;

        StubItem(Location location, ItemStack stack) { super(location, EntityType.DROPPED_ITEM); this.stack = stack; }
        @Override public ItemStack getItemStack() { return stack; }
        @Override public void setItemStack(ItemStack stack) { this.stack = stack; }
    }

    static class StubHook extends StubEntity implements FishHook {
        private Entity hooked;

        StubHook(Location location) { super(location, EntityType.FISHING_HOOK); }
        @Override public void setHookedEntity(Entity entity) { hooked = entity; }
        @Override public Entity getHookedEntity() { return hooked; }
        /**
         * This stub moves nothing and only reports whether an entity is hooked, where Bukkit also
         * pulls the hooked entity toward the caster.
         */
        @Override public boolean pullHookedEntity() { return hooked != null; }

        // Open water: water in the 5 x 5 columns around the hook down to two blocks below it, and air in the layer above.
        @Override public boolean isInOpenWater() {
            StubWorld w = (StubWorld) getWorld();
            int x = (int) Math.floor(location.getX()), y = (int) Math.floor(location.getY()), z = (int) Math.floor(location.getZ());
            for (int dx = -2; dx <= 2; dx++)
                for (int dy = -2; dy <= 1; dy++)
                    for (int dz = -2; dz <= 2; dz++)
                        if (w.material(x + dx, y + dy, z + dz) != (dy > 0 ? Material.AIR : Material.WATER)) return false;
            return true;
        }
    }
}
