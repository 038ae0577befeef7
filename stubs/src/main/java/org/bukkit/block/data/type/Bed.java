// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public class Bed extends BlockData {
	public enum Part {
		HEAD, FOOT
	}

	private Part part = Part.FOOT;
	private BlockFace facing = BlockFace.NORTH;

	public Bed(Material material) {
		super(material);
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public BlockFace getFacing() {
		return facing;
	}

	public void setFacing(BlockFace facing) {
		this.facing = facing;
	}

	@Override
	public String toString() {
		return super.toString() + " " + part + " facing " + facing;
	}
}
