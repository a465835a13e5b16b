// Stand-in for the Bukkit server API: one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public interface Block {
    BlockData getBlockData();
    Block getRelative(int x, int y, int z);
    Biome getBiome();
    Location getLocation();
}
