// Stand-in for Netherboard (stubs/), not the real one.
package fr.minuskube.netherboard.bukkit;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class BPlayerBoard {
	private final String name;
	private final Map<Integer, String> lines = new TreeMap<>(Comparator.reverseOrder());

	public BPlayerBoard(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void set(String line, Integer score) {
		lines.put(score, line);
	}

	public Map<Integer, String> getLines() {
		return lines;
	}
}
