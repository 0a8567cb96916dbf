package me.dordato;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class, named in plugin.yml: one SortCommand runs the "sort" command and takes
 * the join and chat events.
 */
public class Core extends JavaPlugin {

	@Override
	public void onEnable() {
		SortCommand sortCommand = new SortCommand(this);
		// getCommand gives null, and this line throws, unless plugin.yml declares sort.
		getCommand("sort").setExecutor(sortCommand);
		getServer().getPluginManager().registerEvents(sortCommand, this);
	}
}
