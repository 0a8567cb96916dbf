package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API's entity types: the one the plugin spawns.
 */
public enum EntityType {
	FIREWORK
}
