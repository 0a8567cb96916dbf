package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for the Bukkit API's plugin: its config.yml.
 */
public interface Plugin {

	FileConfiguration getConfig();

	void saveConfig();
}
