// Stand-in for the Bukkit server API: a fishing hook.
package org.bukkit.entity;

public interface FishHook extends Entity {
    void setHookedEntity(Entity entity);
    Entity getHookedEntity();
    boolean pullHookedEntity();
    boolean isInOpenWater();
}
