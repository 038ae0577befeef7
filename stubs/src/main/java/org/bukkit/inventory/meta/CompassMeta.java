// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.inventory.meta;

import org.bukkit.Location;

/**
 * Bukkit's CompassMeta is an interface.
 */
public class CompassMeta extends ItemMeta {
	private Location lodestone;
	private boolean tracked = true;

	public Location getLodestone() {
		return lodestone;
	}

	public void setLodestone(Location lodestone) {
		this.lodestone = lodestone;
	}

	public void setLodestoneTracked(boolean tracked) {
		this.tracked = tracked;
	}

	@Override
	public String toString() {
		return super.toString() + (lodestone == null ? "" : " lodestone " + lodestone + (tracked ? "" : " (untracked)"));
	}
}
