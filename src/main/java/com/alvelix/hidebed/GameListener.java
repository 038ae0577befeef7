/*
 * Enforces the HideBed game rules through Bukkit event handlers, each of which does nothing unless
 * plugin.gameStarted is true. What is allowed depends on plugin.stage. Players join teams by
 * clicking wool, then place one bed per team. In the PvP stage compasses track enemy beds or
 * players, and enemy beds can be broken. Handlers read and change state shared through the plugin:
 * the teams map keyed by team name, each GameTeam's bed data, and the onBedBroken and
 * eliminatePlayer calls.
 */
package com.alvelix.hidebed;

import com.alvelix.hidebed.team.GameTeam;
import com.alvelix.hidebed.team.TeamInfo;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Bed;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;

public class GameListener implements Listener {
	/**
	 * Shared plugin state that every handler reads: the started flag, the current stage, the teams
	 * and the lobby location.
	 */
	public HideBed plugin;
	
	public GameListener(HideBed plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (!plugin.gameStarted)
			return;
		
		Player player = e.getPlayer();
		Action action = e.getAction();
		ItemStack item = e.getItem();
		
		// getItem is null when the hand is empty, so this guard must come before item.getType().
		if (e.hasItem()) {
			// Left-clicking air is not listed, so only a left click on a block or any right click
			// uses the held item.
			if (action == Action.LEFT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR
					|| action == Action.RIGHT_CLICK_BLOCK) {
				Material type = item.getType();
				if (Tag.WOOL.isTagged(type)) {
					// Joining teams with wool
					
					if (plugin.stage != HideBed.STAGE_JOINING_TEAM) // Prevent players from joining teams on other stages
						return;
					
					// Checking the wool
					
					TeamInfo teamInfo = null;
					// Finds the team whose wool matches the clicked material; a wool colour that
					// belongs to no team leaves teamInfo null, and the click is ignored.
					for (TeamInfo ti : TeamInfo.values()) {
						if (type.equals(ti.wool)) {
							teamInfo = ti;
							break;
						}
					}
					
					if (teamInfo == null) {
						return;
					}
					
					GameTeam playerTeam = plugin.getEntryGameTeam(player.getName());
					// Clicking a different team's wool is allowed and switches team, because a
					// scoreboard Team.addEntry removes the name from any other team on the same
					// scoreboard.
					if (playerTeam != null) {
						if (playerTeam.getInfo().wool == type) {
							player.sendMessage(ChatColor.RED + "You are already joined this team!");
							return;
						}
					}
					
					Bukkit.broadcastMessage(ChatColor.YELLOW + player.getName() + ChatColor.WHITE + " joined "
							+ teamInfo.color + teamInfo.name + " TEAM");
					// plugin.teams is keyed by TeamInfo.name, so this lookup expects every
					// TeamInfo to have an entry.
					plugin.teams.get(teamInfo.name).getTeam().addEntry(player.getName());
					player.setDisplayName(teamInfo.color + player.getName());
					plugin.giveTeamJoiningWool(player);
				} else if (type == Material.COMPASS) {
					// Compass that points to the nearest enemy bed, or the nearest enemy player
					
					if (plugin.stage != HideBed.STAGE_PVP) {
						// Prevent player from using compass on other stages
						player.sendMessage(ChatColor.RED + "You can't use the compass during the preparation stage!");
						return;
					}
					
					// playerTeam is compared with other teams below, so this path expects the
					// compass holder to be on a team.
					GameTeam playerTeam = plugin.getEntryGameTeam(player.getName());
					
					GameTeam nearestBed = null;
					// Holds a squared distance; starting at MAX_VALUE lets the first valid bed
					// win. For example, beds at squared distances 400 and 100 leave the one 10
					// blocks away.
					double distance = Double.MAX_VALUE;
					for (Map.Entry<String, GameTeam> entry : plugin.teams.entrySet()) {
						GameTeam gteam = entry.getValue();
						Location bed = gteam.getBedLocation();
						
						if (bed == null) {
							continue;
						}
						
						if (playerTeam.equals(gteam)) {
							continue;
						}
						
						// Location.distanceSquared throws when the worlds differ, so beds in
						// another world are skipped before measuring.
						if (!player.getWorld().equals(bed.getWorld())) {
							continue;
						}

						// Broken beds are skipped, so once every enemy bed is gone the search
						// falls through to tracking players.
						if (gteam.bedBroken()) {
							continue;
						}
						
						// Comparing squared distances avoids a square root and keeps the same
						// ordering.
						double distanceSquared = bed.distanceSquared(player.getLocation());
						if (distanceSquared < distance) {
							distance = distanceSquared;
							nearestBed = gteam;
						}
					}
					
					if (nearestBed != null) {
						// getItemMeta returns a copy, so the edited meta must be written back with
						// setItemMeta to change the held compass.
						CompassMeta cmeta = (CompassMeta) item.getItemMeta();
						// Not tracking a lodestone block lets the compass point at any position,
						// even where no lodestone exists.
						cmeta.setLodestoneTracked(false);
						cmeta.setLodestone(nearestBed.getBedLocation());
						item.setItemMeta(cmeta);
						player.sendMessage(ChatColor.GREEN + "Compass is now pointing to " + nearestBed.getTeam().getDisplayName() + " TEAM "
								+ ChatColor.GREEN + "bed (y = " + (int) nearestBed.getBedLocation().getY() + ")");
					} else {
						// No opponents' beds found, look for opponents if they exist

						Player nearestPlayer = null;
						GameTeam nearestPlayerTeam = null;
						distance = Double.MAX_VALUE;
						// Targets exclude the holder, players in other worlds, anyone not in
						// survival mode, and the holder's own teammates.
						for (Player p : Bukkit.getOnlinePlayers()) {
							if (player.equals(p)) {
								continue;
							}
							
							if (!player.getWorld().equals(p.getLocation().getWorld()))
								continue;
							
							if (p.getGameMode() != GameMode.SURVIVAL)
								continue;
							
							GameTeam pGameTeam = plugin.getEntryGameTeam(p.getName());
							if (playerTeam.equals(pGameTeam))
								continue;
							
							double distanceSquared = p.getLocation().distanceSquared(player.getLocation());
							if (distanceSquared < distance) {
								distance = distanceSquared;
								nearestPlayer = p;
								nearestPlayerTeam = pGameTeam;
							}
						}
						
						if (nearestPlayer == null) {
							player.sendMessage(ChatColor.RED + "No players to track!");
						} else {
							CompassMeta cmeta = (CompassMeta) item.getItemMeta();
							cmeta.setLodestoneTracked(false);
							// Only the target's current position is stored; the needle does not
							// follow the player, so the compass must be clicked again to update
							// it.
							cmeta.setLodestone(nearestPlayer.getLocation());
							item.setItemMeta(cmeta);
							player.sendMessage(ChatColor.GREEN + "Compass is now pointing to player " +
								nearestPlayerTeam.getTeam().getColor() + nearestPlayer.getName() + ChatColor.GREEN + " (y = "
								+ (int) nearestPlayer.getLocation().getY() + ")");
						}
						
						
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		// Players placing team bed location, one per team, during stage 1
		
		if (!plugin.gameStarted)
			return;
		
		Player player = e.getPlayer();
		Block block = e.getBlock();
		BlockData data = block.getBlockData();
		
		if (data instanceof Bed) {
			GameTeam team = plugin.getEntryGameTeam(player.getName());

			if (team == null) {
				e.setCancelled(true);
				return;
			}
			
			if (plugin.stage != HideBed.STAGE_BED_PLACING) {
				player.sendMessage(ChatColor.RED + "You cannot place a bed right now.");
				e.setCancelled(true);
				return;
			}
			
			Bed bed = (Bed) block.getBlockData();
			
			BlockFace face = bed.getFacing();
			Block relative;
			// A bed foot faces toward its head, so the other half is one block along the facing
			// from the foot, or against it from the head. A foot at x 0 facing east has its head
			// at x 1.
			if (bed.getPart() == Bed.Part.FOOT) {
				relative = block.getRelative(face);
			} else {
				relative = block.getRelative(face.getOppositeFace());
			}
			
			// A team may only place a bed of its own colour, taken from TeamInfo.bed.
			if (bed.getMaterial() != team.getInfo().bed) {
				player.sendMessage(ChatColor.RED + "You can not place beds not of your team.");
				e.setCancelled(true);
				return;
			}
			
			// A non-null bed location means the team already placed its bed, which limits each
			// team to one.
			if (team.getBedLocation() != null) {
				player.sendMessage(ChatColor.RED + "You cannot place bed anymore.");

				e.setCancelled(true);
				return;
			}
			
			Location loc = block.getLocation();
			
			// The placed block, both bed halves and the facing are stored on the team for the
			// stages that follow.
			team.setBedLocation(loc);
			team.setBedParts(loc, relative.getLocation());
			team.setBedFace(face);
			
			for (String nick : team.getTeam().getEntries()) {
				Player p = Bukkit.getPlayer(nick);
				if (p != null) {
					p.sendMessage(ChatColor.GREEN + "Player " + player.getName() + " placed your team bed at "
							+ loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
					p.playSound(p.getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 1, 1);
					// Removes every stack of the team's bed material from each online teammate, so
					// nobody keeps a spare bed.
					p.getInventory().remove(team.getInfo().bed);
				}
			}
		}
	}
	
	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		// Players breaking other teams' beds
		
		if (!plugin.gameStarted)
			return;
		
		Player player = e.getPlayer();
		Block block = e.getBlock();
		BlockData data = block.getBlockData();
		
		if (data instanceof Bed) {
			GameTeam team = plugin.getEntryGameTeam(player.getName());
			
			// Players on no team are not stopped, so their bed breaks go through unchanged.
			if (team == null) {
				return;
			}
			
			if (plugin.stage != HideBed.STAGE_PVP) {
				player.sendMessage(ChatColor.RED + "Breaking beds can only be done during the PvP stage.");
				e.setCancelled(true);
				return;
			}
			
			// Looks up the owning team from the broken block's location; an unowned bed breaks
			// normally.
			GameTeam bedOwners = plugin.getTeamByBed(block.getLocation());
			
			// The block is a bed, but it belongs to no team
			if (bedOwners == null) {
				return;
			}
			
			// Teams are compared by reference, matching the single GameTeam objects held in
			// plugin.teams.
			if (bedOwners == team) {
				player.sendMessage(ChatColor.RED + "You cannot break your bed.");
				e.setCancelled(true);
				return;
			}
			
			// The drop is suppressed so the broken bed cannot be picked up and placed again;
			// onBedBroken then updates the owners' state.
			e.setDropItems(false);
			plugin.onBedBroken(bedOwners);
			
			for (Player p : Bukkit.getOnlinePlayers()) {
				p.sendMessage(HideBed.CHAT_SEPARATOR);
				p.sendMessage("");
				p.sendMessage(bedOwners.getTeam().getDisplayName() + " TEAM " +
						ChatColor.WHITE + "bed is broken by " + team.getTeam().getColor() + player.getName());
				p.sendMessage("");
				p.sendMessage(HideBed.CHAT_SEPARATOR);
			}
		}
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		// Team wool can't be dropped while joining, and team members can't drop compasses
		
		if (!plugin.gameStarted)
			return;
		
		Player player = e.getPlayer();
		ItemStack item = e.getItemDrop().getItemStack();
		Material material = item.getType();
		
		// This check runs before the team lookup, so no player can drop wool while teams are
		// forming, even one on no team.
		if (plugin.stage == HideBed.STAGE_JOINING_TEAM && Tag.WOOL.isTagged(material)) {
			e.setCancelled(true);
			return;
		}
		
		GameTeam team = plugin.getEntryGameTeam(player.getName());
		if (team == null) {
			return;
		}
		
		// Team members cannot drop a compass in any stage while the game runs.
		if (material == Material.COMPASS) {
			e.setCancelled(true);
			return;
		}
	}
	
	@EventHandler
	public void onExplosion(EntityExplodeEvent e) {
		// Preventing beds to be blown away by TNT/creepers
		
		if (!plugin.gameStarted)
			return;
		
		// Only bed blocks are taken out of the blast list; every other block in range is still
		// destroyed.
		e.blockList().removeIf(block -> Tag.BEDS.isTagged(block.getType()));
	}
	
	@EventHandler
	public void onPortal(PlayerPortalEvent e) {
		// Player can't enter portals during the game
		
		if (!plugin.gameStarted)
			return;
		
		// Every portal use is cancelled for all players, spectators included, until the game
		// stops.
		e.setCancelled(true);
		e.getPlayer().sendMessage(ChatColor.RED + "You can't enter portals during the game.");
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// If player disconnects during the game, they are killed
		
		if (!plugin.gameStarted)
			return;
		
		Player player = e.getPlayer();
		
		// Only survival players are killed on leaving; spectators and players in other modes leave
		// unharmed.
		if (player.getGameMode() == GameMode.SURVIVAL) {
			player.setHealth(0);
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		if (!plugin.gameStarted)
			return;
		
		// Every death during the game is handed to eliminatePlayer, whatever the stage or bed
		// state.
		plugin.eliminatePlayer(e.getEntity());
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if (!plugin.gameStarted)
			return;
		
		Player player = e.getPlayer();
		
		// A returning team member is eliminated if their team is out or their bed is broken;
		// otherwise they rejoin as they were.
		GameTeam team = plugin.getEntryGameTeam(player.getName());
		if (team != null) {
			if (team.isEliminated()) {
				player.sendMessage(ChatColor.RED + "Your team is eliminated!");
				plugin.eliminatePlayer(player);
			} else if (team.bedBroken()) {
				player.sendMessage(ChatColor.RED + "Your bed is broken!");
				plugin.eliminatePlayer(player);
			}
		} else {
			// Players on no team become spectators at the plugin's stored location until the game
			// ends.
			player.setGameMode(GameMode.SPECTATOR);
			player.teleport(plugin.location);
			player.sendMessage(ChatColor.GREEN + "HideBed game is playing now! Wait for it to end.");
		}
	}
	
	@EventHandler
	public void onHit(EntityDamageByEntityEvent e) {
		// PLAYERS CAN'T HIT EACH OTHER BEFORE PVP
		
		if (!plugin.gameStarted)
			return;
		
		// Only direct hits between two players count; a projectile's damager is the projectile
		// itself, so arrows pass through here.
		if (!(e.getEntity() instanceof Player && e.getDamager() instanceof Player))
			return;
		
		// Outside the PvP stage the hit is cancelled and only the attacker is told why.
		if (plugin.stage != HideBed.STAGE_PVP) {
			Player damager = (Player) e.getDamager();
			damager.sendMessage(ChatColor.RED + "You can't hit players during the preparation stage!");
			e.setCancelled(true);
		}
	}
}
