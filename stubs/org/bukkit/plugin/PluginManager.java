package org.bukkit.plugin;

import org.bukkit.event.Listener;

/**
 * Stand-in for the Bukkit API's plugin manager: it hands events to a listener's @EventHandler
 * methods.
 */
public interface PluginManager {

	void registerEvents(Listener listener, Plugin plugin);
}
