// Stand-in for the Bukkit server API: a living entity.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
