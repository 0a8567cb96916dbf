package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Stand-in for the Bukkit API's firework: getFireworkMeta gives a copy, applied by setFireworkMeta.
 */
public interface Firework extends Entity {

	FireworkMeta getFireworkMeta();

	void setFireworkMeta(FireworkMeta meta);

	void setTicksLived(int ticks);
}
