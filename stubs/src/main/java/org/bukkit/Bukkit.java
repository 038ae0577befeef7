// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit;

import java.util.Collection;
import java.util.function.Consumer;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		// Exact-name lookup only, unlike Bukkit, which also matches a case-insensitive name
		// prefix.
		return server.getPlayer(name);
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static boolean dispatchCommand(CommandSender sender, String line) {
		return server.dispatchCommand(sender, line);
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.getScoreboardManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static BlockData createBlockData(Material material, Consumer<BlockData> consumer) {
		BlockData data = material.createBlockData();
		consumer.accept(data);
		return data;
	}
}
