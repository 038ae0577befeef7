// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.scoreboard;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
	private final Map<String, Team> teams = new LinkedHashMap<>();

	public Team registerNewTeam(String name) {
		Team team = new Team(this, name);
		// A taken name is replaced; Bukkit throws IllegalArgumentException.
		teams.put(name, team);
		return team;
	}

	public Collection<Team> getTeams() {
		return teams.values();
	}

	public Team getEntryTeam(String entry) {
		for (Team team : teams.values())
			if (team.getEntries().contains(entry))
				return team;
		return null;
	}
}
