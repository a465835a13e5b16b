// Stand-in for the Bukkit server API: the materials that the plug-in, its config and the stand-in use, with tools' durability.
package org.bukkit;

public enum Material {
    AIR, WATER, STONE, COD, SALMON, PUFFERFISH, PLAYER_HEAD, DEAD_BUSH, FISHING_ROD(64), WOODEN_PICKAXE(59), IRON_AXE(250);

    private final short maxDurability;

    Material() { this(0); }
    Material(int maxDurability) { this.maxDurability = (short) maxDurability; }
    public static Material getMaterial(String name) {
        try { return valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }
    public short getMaxDurability() { return maxDurability; }
}
