// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.inventory;

import java.util.Arrays;
import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			// Empty slots only; Bukkit merges matching stacks first and returns leftovers.
			int free = Arrays.asList(slots).indexOf(null);
			if (free >= 0)
				slots[free] = item;
		}
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	public int first(Material type) {
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null && slots[i].getType() == type)
				return i;
		return -1;
	}

	public void remove(Material type) {
		for (int i = first(type); i >= 0; i = first(type))
			slots[i] = null;
	}

	public void clear() {
		Arrays.fill(slots, null);
	}
}
