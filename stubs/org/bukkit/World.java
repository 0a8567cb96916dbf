package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Stand-in for the Bukkit API's world: it spawns entities.
 */
public interface World {

	Entity spawnEntity(Location location, EntityType type);
}
