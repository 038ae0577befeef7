// Stand-in for the Bukkit API (stubs/), not the real one.
// Its action methods (use, place, breakBlock, drop, hit, portal) are what a client causes; Main and the tests call them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Bed;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements CommandSender {
	public class Spigot {
		public void sendMessage(ChatMessageType type, BaseComponent... components) {
			if (type == ChatMessageType.ACTION_BAR)
				actionBar = BaseComponent.toPlainText(components);
			else
				Player.this.sendMessage(BaseComponent.toPlainText(components));
		}
	}

	private final Server server;
	private final String name;
	private final List<String> messages = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private String actionBar = "";
	private String displayName;
	private GameMode gameMode = GameMode.SURVIVAL;
	private Scoreboard scoreboard;
	private Location bedSpawn;
	private double health = 20;
	private int foodLevel = 20;
	private int level;
	private int fireTicks;
	private float saturation;
	private float exp;
	private float fallDistance;
	private boolean flying;

	public Player(Server server, String name, Location location) {
		super(location);
		this.server = server;
		this.name = name;
		this.displayName = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
		server.print(name, message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		titles.add(title + " / " + subtitle);
		server.print(name, "title: " + title + " / " + subtitle);
	}

	public List<String> getMessages() {
		return messages;
	}

	public List<String> getTitles() {
		return titles;
	}

	public String getActionBar() {
		return actionBar;
	}

	public Spigot spigot() {
		return new Spigot();
	}

	/**
	 * Does nothing here; Bukkit plays the sound to this player.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public Scoreboard getScoreboard() {
		// Null until setScoreboard, unlike Bukkit, where a player starts on the main scoreboard.
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public void setBedSpawnLocation(Location location) {
		setBedSpawnLocation(location, false);
	}

	public void setBedSpawnLocation(Location location, boolean force) {
		// force is ignored here; in Bukkit it sets the spawn even without a valid bed there.
		this.bedSpawn = location;
	}

	public double getHealth() {
		return health;
	}

	/** At 0 the player dies: PlayerDeathEvent, then a respawn unless the death made it a spectator. */
	public void setHealth(double health) {
		// Takes any value, unlike Bukkit, which throws IllegalArgumentException outside 0 to the
		// maximum health.
		this.health = health;
		if (health > 0)
			return;
		// Dies at once here, with health back to 20 and a teleport, where Bukkit leaves the player
		// on the death screen until it respawns.
		server.fire(new PlayerDeathEvent(this));
		this.health = 20;
		if (gameMode != GameMode.SPECTATOR)
			teleport(bedSpawn != null ? bedSpawn : getWorld().getSpawnLocation());
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public void setFallDistance(float fallDistance) {
		this.fallDistance = fallDistance;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setFireTicks(int fireTicks) {
		this.fireTicks = fireTicks;
	}

	public void setFlying(boolean flying) {
		// Always accepted here; Bukkit throws IllegalArgumentException when flight is not allowed
		// for the player.
		this.flying = flying;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	/** Right click in the air with the first stack of that material held (none: an empty hand). */
	public void use(Material type) {
		int slot = inventory.first(type);
		server.fire(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, slot < 0 ? null : inventory.getItem(slot)));
	}

	/** Places a bed with its foot at x y z and its head toward facing; a cancelled place is undone. */
	public boolean place(Material bed, int x, int y, int z, BlockFace facing) {
		Block foot = getWorld().getBlockAt(x, y, z);
		Block head = foot.getRelative(facing);
		BlockData oldFoot = foot.getBlockData();
		BlockData oldHead = head.getBlockData();
		foot.setBlockData(Bukkit.createBlockData(bed, data -> ((Bed) data).setFacing(facing)));
		head.setBlockData(Bukkit.createBlockData(bed, data -> {
			((Bed) data).setFacing(facing);
			((Bed) data).setPart(Bed.Part.HEAD);
		}));
		if (!server.fire(new BlockPlaceEvent(this, foot))) {
			foot.setBlockData(oldFoot);
			head.setBlockData(oldHead);
			return false;
		}
		int slot = inventory.first(bed);
		if (slot >= 0)
			inventory.setItem(slot, null);
		return true;
	}

	public BlockBreakEvent breakBlock(int x, int y, int z) {
		BlockBreakEvent event = new BlockBreakEvent(this, getWorld().getBlockAt(x, y, z));
		if (server.fire(event))
			event.getBlock().setType(Material.AIR);
		return event;
	}

	public boolean drop(Material type) {
		int slot = inventory.first(type);
		if (!server.fire(new PlayerDropItemEvent(this, new Item(getLocation(), inventory.getItem(slot)))))
			return false;
		inventory.setItem(slot, null);
		return true;
	}

	public void hit(Player other) {
		if (server.fire(new EntityDamageByEntityEvent(this, other)))
			other.setHealth(Math.max(0, other.health - 1));
	}

	public boolean portal() {
		return server.fire(new PlayerPortalEvent(this));
	}
}
