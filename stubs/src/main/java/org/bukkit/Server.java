// Stand-in for the Bukkit API (stubs/), not the real one.
// The host: loads the plugin from its jar (plugin.yml), keeps the world, players, commands, events and ticks.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final World world = new World();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final Consumer<String> out;
	private JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print(getName(), message);
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** out takes every line a player or the console gets, as "[NAME] text" without colour codes. */
	public Server(Consumer<String> out) {
		this.out = out;
		Bukkit.server = this;
	}

	public void print(String name, String text) {
		out.accept("[" + name + "] " + ChatColor.stripColor(text));
	}

	/** Loads a plugin jar (or classes folder) as a server does: plugin.yml, its main class, onEnable. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		for (String name : ((Map<String, Object>) description.get("commands")).keySet())
			commands.put(name, new PluginCommand(name));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		return plugin;
	}

	public void disable() {
		plugin.onDisable();
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public World getWorld() {
		return world;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Player join(String name) {
		Player player = new Player(this, name, world.getSpawnLocation());
		players.put(name, player);
		fire(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		fire(new PlayerQuitEvent(player));
		players.remove(player.getName());
	}

	public int broadcastMessage(String message) {
		for (Player player : players.values())
			player.sendMessage(message);
		console.sendMessage(message);
		return players.size();
	}

	/** Runs a plugin command through its executor; any other command line is only printed. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = commands.get(words[0]);
		if (command == null) {
			out.accept("(command) " + line);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public List<String> tabComplete(CommandSender sender, String line) {
		String[] words = line.split(" ", -1);
		return commands.get(words[0]).tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Hands the event to the plugin's handlers; false, and "(cancelled)" printed, when one cancelled it. */
	public boolean fire(Event event) {
		pluginManager.callEvent(event);
		if (event.isCancelled())
			out.accept("(cancelled)");
		return !event.isCancelled();
	}

	/** An explosion at x y z takes the solid blocks around it that the event leaves in its list. */
	public void explode(int x, int y, int z) {
		List<Block> blocks = new ArrayList<>();
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				for (int dz = -1; dz <= 1; dz++) {
					Block block = world.getBlockAt(x + dx, y + dy, z + dz);
					if (!block.getType().isAir())
						blocks.add(block);
				}
		EntityExplodeEvent event = new EntityExplodeEvent(blocks);
		if (fire(event))
			for (Block block : event.blockList())
				block.setType(Material.AIR);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			scheduler.tick();
	}
}
