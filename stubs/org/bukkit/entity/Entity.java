package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API's entity: what a world spawns.
 */
public interface Entity {
}
