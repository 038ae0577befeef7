// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.ChatColor;

public class Team {
	/**
	 * Fewer values than Bukkit's, which add NAME_TAG_VISIBILITY, DEATH_MESSAGE_VISIBILITY, ALWAYS,
	 * NEVER and FOR_OTHER_TEAMS.
	 */
	public enum Option {
		COLLISION_RULE
	}

	public enum OptionStatus {
		FOR_OWN_TEAM
	}

	private final Scoreboard board;
	private final String name;
	private final Set<String> entries = new LinkedHashSet<>();
	private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
	private String displayName;
	private String prefix = "";
	private ChatColor color;
	private boolean canSeeFriendlyInvisibles;
	private boolean allowFriendlyFire = true;

	Team(Scoreboard board, String name) {
		this.board = board;
		this.name = name;
		this.displayName = name;
	}

	public String getName() {
		return name;
	}

	public Set<String> getEntries() {
		return entries;
	}

	public void addEntry(String entry) {
		for (Team team : board.getTeams())
			team.entries.remove(entry);
		entries.add(entry);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public ChatColor getColor() {
		// Null until setColor here; Bukkit's default team colour is RESET.
		return color;
	}

	public void setColor(ChatColor color) {
		this.color = color;
	}

	public void setCanSeeFriendlyInvisibles(boolean canSee) {
		this.canSeeFriendlyInvisibles = canSee;
	}

	public void setAllowFriendlyFire(boolean allow) {
		this.allowFriendlyFire = allow;
	}

	public void setOption(Option option, OptionStatus status) {
		options.put(option, status);
	}
}
