// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit;

public enum GameMode {
	SURVIVAL, ADVENTURE, SPECTATOR
}
