// Stand-in for the Bukkit server API: the biomes that the config and the console name.
package org.bukkit.block;

public enum Biome { OCEAN, WARM_OCEAN, RIVER }
