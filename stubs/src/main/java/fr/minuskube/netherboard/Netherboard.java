// Stand-in for Netherboard (stubs/), not the real one.
package fr.minuskube.netherboard;

import fr.minuskube.netherboard.bukkit.BPlayerBoard;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class Netherboard {
	private static final Netherboard INSTANCE = new Netherboard();

	private final Map<Player, BPlayerBoard> boards = new HashMap<>();

	public static Netherboard instance() {
		return INSTANCE;
	}

	public BPlayerBoard createBoard(Player player, Scoreboard scoreboard, String name) {
		// Ignores the scoreboard argument, which Netherboard builds the board on.
		BPlayerBoard board = new BPlayerBoard(name);
		boards.put(player, board);
		return board;
	}

	public BPlayerBoard getBoard(Player player) {
		return boards.get(player);
	}

	public void deleteBoard(Player player) {
		boards.remove(player);
	}
}
