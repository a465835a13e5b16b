// Stand-in for a Minecraft world: water at and below the sea level (where hooks float), air above, unless a block is set.
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StubWorld implements World {
    final Map<String, Material> blocks = new ConcurrentHashMap<>();
    Biome biome = Biome.OCEAN;
    long time = 6000;
    boolean storm;
    Difficulty difficulty = Difficulty.NORMAL;
    int seaLevel = 62;

    Material material(int x, int y, int z) { return blocks.getOrDefault(x + " " + y + " " + z, y <= seaLevel ? Material.WATER : Material.AIR); }
    @Override public Block getBlockAt(int x, int y, int z) { return new StubBlock(x, y, z); }
    @Override public Difficulty getDifficulty() { return difficulty; }
    /**
     * The time stays at whatever this field holds, unlike a Bukkit world, whose time advances
     * every tick.
     */
    @Override public long getTime() { return time; }
    @Override public boolean hasStorm() { return storm; }

    @Override public Entity spawnEntity(Location location, EntityType type) {
        StubServer.println("spawned " + type + " at " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ());
        return new StubEntity(location, type);
    }

    private class StubBlock implements Block, BlockData {
        private final int x, y, z;

        StubBlock(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
        /**
         * Returns the block itself as its data, whereas Bukkit returns a separate BlockData
         * object.
         */
        @Override public BlockData getBlockData() { return this; }
        @Override public Material getMaterial() { return material(x, y, z); }
        @Override public Block getRelative(int dx, int dy, int dz) { return new StubBlock(x + dx, y + dy, z + dz); }
        @Override public Biome getBiome() { return biome; }
        @Override public Location getLocation() { return new Location(StubWorld.this, x, y, z); }
    }
}
