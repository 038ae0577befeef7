// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.enchantments;

public enum Enchantment {
	PROTECTION_ENVIRONMENTAL
}
