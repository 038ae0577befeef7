// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit;

public final class GameRule<T> {
	public static final GameRule<Boolean> DO_IMMEDIATE_RESPAWN = new GameRule<>();
	public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>();
	public static final GameRule<Boolean> SEND_COMMAND_FEEDBACK = new GameRule<>();
}
