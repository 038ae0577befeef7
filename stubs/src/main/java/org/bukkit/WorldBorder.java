// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit;

public class WorldBorder {
	private final World world;
	private Location center;
	private double size;

	WorldBorder(World world) {
		this.world = world;
		reset();
	}

	public Location getCenter() {
		return center.clone();
	}

	public void setCenter(Location center) {
		this.center = new Location(world, center.getX(), 0, center.getZ());
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public void reset() {
		center = new Location(world, 0, 0, 0);
		size = 6.0E7;
	}
}
