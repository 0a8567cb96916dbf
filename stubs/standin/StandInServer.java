package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, doing for this plugin what a Bukkit server does. It loads the
 * plugin that plugin.yml on the classpath names, with the data folder plugins/NAME/ under the
 * given folder, then reads lines until the input ends:
 * <pre>
 * join NAME                          that player joins
 * perm NAME PERMISSION true|false    gives that player a permission's value
 * NAME /LABEL ARGS...                that player runs a command
 * NAME TEXT                          that player chats
 * </pre>
 * It prints each message sent to a player, each broadcast, each chat line and each firework.
 */
public class StandInServer implements Server, PluginManager {

	private final PrintStream out;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Map<String, Object> permissionDefaults = new HashMap<String, Object>();
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private final World world = new StandInWorld();

	@SuppressWarnings("unchecked")
	public StandInServer(File folder, PrintStream out) throws Exception {
		this.out = out;
		// Each new server replaces the previous one here, while Bukkit's setServer refuses a
		// second.
		Bukkit.setServer(this);
		Map<String, Object> description;
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, values) -> commands.put(name, new PluginCommand(name, (String) values.get("usage"))));
		((Map<String, Map<String, Object>>) description.get("permissions")).forEach((name, values) -> permissionDefaults.put(name, values.get("default")));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(new File("."), System.out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	public void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				handle(line.trim());
			} catch (RuntimeException e) {
				out.println("Error: " + e);
			}
		}
	}

	private void handle(String line) {
		String[] words = line.split(" ", 2);
		if (words.length < 2) {
			return;
		}
		if (words[0].equals("join")) {
			callEvent(new PlayerJoinEvent(players.computeIfAbsent(words[1], StandInPlayer::new)));
			return;
		}
		boolean perm = words[0].equals("perm");
		if (perm) {
			words = words[1].split(" ", 2);
		}
		StandInPlayer player = players.get(words[0]);
		if (player == null) {
			out.println("Refused: " + words[0] + " has not joined");
		} else if (perm) {
			String[] value = words[1].split(" ");
			player.permissions.put(value[0], Boolean.parseBoolean(value[1]));
		} else if (words[1].startsWith("/")) {
			String[] parts = words[1].substring(1).split(" ");
			PluginCommand command = commands.get(parts[0]);
			if (command == null) {
				player.sendMessage("Unknown command: /" + parts[0]);
			} else if (!command.getExecutor().onCommand(player, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
				player.sendMessage(command.getUsage().replace("<command>", parts[0]));
			}
		} else {
			// Called on the reading thread like every other line, where Bukkit calls this event
			// off the main thread.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[1]);
			callEvent(event);
			out.println(String.format(event.getFormat(), player.getName(), event.getMessage()));
		}
	}

	/** Hands the event to each registered @EventHandler method that takes its type. */
	private void callEvent(Object event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (InvocationTargetException e) {
					out.println("Error passing " + event.getClass().getSimpleName() + " to the plugin: " + e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods count here and handlers run in registration order; Bukkit also
		// registers non-public handlers and orders them by priority.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.put(method, listener);
			}
		}
	}

	@Override
	public void broadcastMessage(String message) {
		out.println("[broadcast] " + message);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	private class StandInPlayer implements Player {

		private final String name;
		private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
		private final Location location = new Location(world, 0, 64, 0);

		StandInPlayer(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public UUID getUniqueId() {
			// Built from the bare name, while an offline-mode Bukkit server hashes
			// "OfflinePlayer:" plus the name.
			return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public World getWorld() {
			return world;
		}

		@Override
		public Location getLocation() {
			return location;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[to " + name + "] " + message);
		}

		/** A value given to this player, else the default in plugin.yml; undeclared is refused. */
		@Override
		public boolean hasPermission(String permission) {
			// A default such as "op" or "not op" counts as refused, since this server has no
			// operators; Bukkit grants "not op" to any non-operator.
			return permissions.getOrDefault(permission, Boolean.TRUE.equals(permissionDefaults.get(permission)));
		}
	}

	private class StandInWorld implements World {

		@Override
		public Entity spawnEntity(Location location, EntityType type) {
			return new StandInFirework(location);
		}

		@Override
		public String toString() {
			return "world";
		}
	}

	private class StandInFirework implements Firework {

		private final Location location;
		private List<FireworkEffect> effects = List.of();
		private int ticksLived;

		StandInFirework(Location location) {
			this.location = location;
		}

		@Override
		public FireworkMeta getFireworkMeta() {
			FireworkMeta meta = new FireworkMeta();
			effects.forEach(meta::addEffect);
			return meta;
		}

		@Override
		public void setFireworkMeta(FireworkMeta meta) {
			effects = List.copyOf(meta.getEffects());
			out.println("[firework] " + effects + " at " + location + ", " + ticksLived + " ticks lived");
		}

		@Override
		public void setTicksLived(int ticks) {
			ticksLived = ticks;
		}
	}
}
