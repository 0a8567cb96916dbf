package org.bukkit;

/**
 * Stand-in for the Bukkit API's colours: the ones the plugin gives its fireworks.
 */
public enum Color {
	BLUE, GREEN, RED, YELLOW
}
