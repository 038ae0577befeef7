// Stand-in for the Bukkit API (stubs/), not the real one.
// Terrain: stone, a cave layer (air at y 40 to 42), grass at y 63 and air above; changed blocks are kept.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

public class World {
	private final Map<List<Integer>, BlockData> changed = new HashMap<>();
	private final Map<GameRule<?>, Object> rules = new HashMap<>();
	private final WorldBorder border = new WorldBorder(this);
	private final Location spawn = new Location(this, 0.5, 64, 0.5);
	private long time;

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public BlockData getBlockData(int x, int y, int z) {
		BlockData data = changed.get(List.of(x, y, z));
		if (data != null)
			return data;
		boolean air = y > 63 || (y >= 40 && y <= 42);
		return (air ? Material.AIR : y == 63 ? Material.GRASS_BLOCK : Material.STONE).createBlockData();
	}

	public void setBlockData(int x, int y, int z, BlockData data) {
		changed.put(List.of(x, y, z), data);
	}

	public int getHighestBlockYAt(Location loc) {
		int y = 255;
		while (y > 0 && getBlockData(loc.getBlockX(), y, loc.getBlockZ()).getMaterial().isAir())
			y--;
		return y;
	}

	public <T> boolean setGameRule(GameRule<T> rule, T value) {
		rules.put(rule, value);
		return true;
	}

	@SuppressWarnings("unchecked")
	public <T> T getGameRuleValue(GameRule<T> rule) {
		// An unset rule gives null here, unlike Bukkit, which gives the rule's default value.
		return (T) rules.get(rule);
	}

	public void setTime(long time) {
		this.time = time;
	}

	public WorldBorder getWorldBorder() {
		return border;
	}

	public Location getSpawnLocation() {
		return spawn.clone();
	}

	/**
	 * Empty here; Bukkit plays the sound for nearby players.
	 */
	public void playSound(Location loc, Sound sound, float volume, float pitch) {
	}
}
