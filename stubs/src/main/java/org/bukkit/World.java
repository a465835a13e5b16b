// Stand-in for the Bukkit server API: a world.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    Block getBlockAt(int x, int y, int z);
    Difficulty getDifficulty();
    long getTime();
    boolean hasStorm();
    Entity spawnEntity(Location location, EntityType type);
}
