// Stand-in for the Bukkit server API: flags that hide parts of an item's tooltip.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS }
