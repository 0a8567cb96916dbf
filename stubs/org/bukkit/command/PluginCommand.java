package org.bukkit.command;

/**
 * Stand-in for the Bukkit API's plugin command: a command declared in plugin.yml, with its usage
 * and the executor the plugin sets.
 */
public class PluginCommand extends Command {

	private final String usage;
	/**
	 * Null until set, unlike Bukkit, which defaults it to the plugin.
	 */
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
