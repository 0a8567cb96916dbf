package org.bukkit;

import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the Bukkit API's server: what the plugin calls on it.
 */
public interface Server {

	void broadcastMessage(String message);

	PluginManager getPluginManager();
}
