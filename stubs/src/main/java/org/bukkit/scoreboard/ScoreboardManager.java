// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.scoreboard;

/**
 * Bukkit's ScoreboardManager is an interface.
 */
public class ScoreboardManager {
	public Scoreboard getNewScoreboard() {
		return new Scoreboard();
	}
}
