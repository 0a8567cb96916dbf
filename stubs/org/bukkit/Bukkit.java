package org.bukkit;

/**
 * Stand-in for the Bukkit API (no registry serves it): static access to the running server, which
 * the stand-in server sets when it starts.
 */
public final class Bukkit {

	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/**
	 * Unlike Bukkit, which throws on a second call, this stub replaces the server.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}
}
