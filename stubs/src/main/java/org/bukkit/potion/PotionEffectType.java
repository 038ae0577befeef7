// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.potion;

/**
 * An enum here; Bukkit uses a class.
 */
public enum PotionEffectType {
	DAMAGE_RESISTANCE
}
