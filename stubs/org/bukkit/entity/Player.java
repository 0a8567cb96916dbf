package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit API's player.
 */
public interface Player extends CommandSender {

	String getName();

	UUID getUniqueId();

	World getWorld();

	Location getLocation();
}
