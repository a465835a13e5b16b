// Stand-in for the Bukkit server API: kinds of entity.
package org.bukkit.entity;

public enum EntityType { DROPPED_ITEM, FISHING_HOOK, PLAYER, ZOMBIE }
