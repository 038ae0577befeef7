// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit;

public final class Tag {
	public static final Tag WOOL = new Tag("_WOOL");
	public static final Tag BEDS = new Tag("_BED");

	private final String suffix;

	private Tag(String suffix) {
		this.suffix = suffix;
	}

	public boolean isTagged(Material material) {
		return material.name().endsWith(suffix);
	}
}
