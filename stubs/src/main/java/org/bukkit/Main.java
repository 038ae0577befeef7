// Stand-in (stubs/) Minecraft server start, not a real server: loads the plugin jar named on the command line,
// then turns each line of standard input into what a client would cause (see README for the verbs).
package org.bukkit;

import fr.minuskube.netherboard.Netherboard;
import fr.minuskube.netherboard.bukkit.BPlayerBoard;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public final class Main {
	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out::println);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			try {
				if (!line.isBlank() && !line.startsWith("#"))
					run(server, line, line.split(" +"));
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		server.disable();
	}

	private static void run(Server server, String line, String[] w) {
		switch (w[0]) {
			case "join" -> server.join(w[1]);
			case "console" -> server.dispatchCommand(server.getConsoleSender(), line.substring(line.indexOf('/') + 1));
			case "explode" -> server.explode(number(w[1]), number(w[2]), number(w[3]));
			case "wait" -> server.tick((int) Math.round(Double.parseDouble(w[1]) * 20));
			case "show" -> show(server.getPlayer(w[1]));
			case "block" -> System.out.println(server.getWorld().getBlockAt(number(w[1]), number(w[2]), number(w[3])).getBlockData());
			default -> act(server, server.getPlayer(w[0]), line, w);
		}
	}

	private static void act(Server server, Player p, String line, String[] w) {
		if (p == null)
			throw new IllegalArgumentException("no player " + w[0] + " online");
		switch (w[1]) {
			case "tab" -> System.out.println(server.tabComplete(p, line.substring(line.indexOf('/') + 1)));
			case "use" -> p.use(material(w[2]));
			case "place" -> p.place(material(w[2]), number(w[3]), number(w[4]), number(w[5]), BlockFace.valueOf(w[6].toUpperCase()));
			case "break" -> {
				if (!p.breakBlock(number(w[2]), number(w[3]), number(w[4])).isDropItems())
					System.out.println("(no drops)");
			}
			case "drop" -> p.drop(material(w[2]));
			case "hit" -> p.hit(server.getPlayer(w[2]));
			case "die" -> p.setHealth(0);
			case "quit" -> server.quit(p);
			case "portal" -> p.portal();
			case "move" -> p.teleport(new Location(p.getWorld(), number(w[2]), number(w[3]), number(w[4])));
			default -> {
				if (!w[1].startsWith("/"))
					throw new IllegalArgumentException("unknown action " + w[1]);
				server.dispatchCommand(p, line.substring(line.indexOf('/') + 1));
			}
		}
	}

	private static void show(Player p) {
		System.out.println(p.getName() + ": " + p.getGameMode() + " at " + p.getLocation() + ", health " + p.getHealth()
				+ ", display name " + ChatColor.stripColor(p.getDisplayName()));
		for (int slot = 0; slot < 36; slot++)
			if (p.getInventory().getItem(slot) != null)
				System.out.println("  slot " + slot + ": " + ChatColor.stripColor(p.getInventory().getItem(slot).toString()));
		System.out.println("  action bar: " + ChatColor.stripColor(p.getActionBar()));
		BPlayerBoard board = Netherboard.instance().getBoard(p);
		if (board != null) {
			System.out.println("  sidebar: " + ChatColor.stripColor(board.getName()));
			board.getLines().values().forEach(text -> System.out.println("    " + ChatColor.stripColor(text)));
		}
	}

	private static int number(String word) {
		return Integer.parseInt(word);
	}

	private static Material material(String word) {
		return Material.valueOf(word.toUpperCase());
	}
}
