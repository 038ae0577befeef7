// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return getBlockData().getMaterial();
	}

	/**
	 * Sets only this block, with no physics, unlike Bukkit's setType, which applies physics by
	 * default.
	 */
	public void setType(Material type) {
		setBlockData(type.createBlockData());
	}

	public boolean isLiquid() {
		return getType() == Material.WATER || getType() == Material.LAVA;
	}

	public BlockData getBlockData() {
		return world.getBlockData(x, y, z);
	}

	public void setBlockData(BlockData data) {
		world.setBlockData(x, y, z, data);
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}
}
