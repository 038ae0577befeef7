// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Bed;

public enum Material {
	AIR, STONE, GRASS_BLOCK, WATER, LAVA, COMPASS,
	RED_BED, BLUE_BED, GREEN_BED, YELLOW_BED, CYAN_BED, WHITE_BED, GRAY_BED, PURPLE_BED, ORANGE_BED,
	RED_WOOL, BLUE_WOOL, GREEN_WOOL, YELLOW_WOOL, CYAN_WOOL, WHITE_WOOL, GRAY_WOOL, PURPLE_WOOL, ORANGE_WOOL;

	public boolean isAir() {
		return this == AIR;
	}

	public BlockData createBlockData() {
		return Tag.BEDS.isTagged(this) ? new Bed(this) : new BlockData(this);
	}
}
