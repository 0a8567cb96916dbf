package org.bukkit.command;

/**
 * Stand-in for the Bukkit API's command executor: false sends the sender the command's usage.
 */
public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
