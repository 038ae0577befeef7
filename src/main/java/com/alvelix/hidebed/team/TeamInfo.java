/*
 * Lists nine team presets, each tying a chat colour and a display name to a matching bed and wool
 * material. Some presets use a different colour name: AQUA uses cyan materials, and PURPLE and
 * ORANGE use the LIGHT_PURPLE and GOLD chat colours.
 */
package com.alvelix.hidebed.team;

import org.bukkit.ChatColor;
import org.bukkit.Material;

public enum TeamInfo {
    RED(ChatColor.RED, "RED", Material.RED_BED, Material.RED_WOOL),
    BLUE(ChatColor.BLUE, "BLUE", Material.BLUE_BED, Material.BLUE_WOOL),
    GREEN(ChatColor.GREEN, "GREEN", Material.GREEN_BED, Material.GREEN_WOOL),
    YELLOW(ChatColor.YELLOW, "YELLOW", Material.YELLOW_BED, Material.YELLOW_WOOL),
    AQUA(ChatColor.AQUA, "AQUA", Material.CYAN_BED, Material.CYAN_WOOL),
    WHITE(ChatColor.WHITE, "WHITE", Material.WHITE_BED, Material.WHITE_WOOL),
    GRAY(ChatColor.GRAY, "GRAY", Material.GRAY_BED, Material.GRAY_WOOL),
    PURPLE(ChatColor.LIGHT_PURPLE, "PURPLE", Material.PURPLE_BED, Material.PURPLE_WOOL),
    ORANGE(ChatColor.GOLD, "ORANGE", Material.ORANGE_BED, Material.ORANGE_WOOL);

    public ChatColor color;
    /**
     * This name field is separate from Enum.name(), though for every constant here its text equals
     * the constant's own name.
     */
    public String name;
    public Material bed;
    public Material wool;

    TeamInfo(ChatColor color, String name, Material bed, Material wool) {
        this.color = color;
        this.name = name;
        this.bed = bed;
        this.wool = wool;
    }
}
