// Stand-in for the Bukkit server API: the particles of a 1.16 server that the plug-in and EffectLib name.
package org.bukkit;

public enum Particle {
    FLAME, REDSTONE, SPELL_MOB, SPELL_MOB_AMBIENT, ITEM_CRACK, BLOCK_CRACK, BLOCK_DUST, FALLING_DUST, SQUID_INK;

    public static class DustOptions {
        private final Color color;

        public DustOptions(Color color, float size) { this.color = color; }
        public Color getColor() { return color; }
    }
}
