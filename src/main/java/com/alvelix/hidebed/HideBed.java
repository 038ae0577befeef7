/*
 * Runs a team game in three stages: players pick a team with wool items, then each team is
 * teleported together inside a shrunk world border to place its bed, then PvP starts. A team is
 * eliminated once its bed is gone and none of its online members is still in survival mode.
 * startGame builds a fresh scoreboard and fills the shared teams map, then schedules repeating
 * tasks: a one-second countdown that calls stageBedPlacing, which starts its own countdown ending
 * in stagePvp; a per-tick task that rebuilds standing beds whose blocks changed; and a per-second
 * task that calls checkTeams and redraws each player's sidebar. The fields gameStarted, stage,
 * location, board and teams are shared by these tasks, and stopGame cancels every task and clears
 * them.
 */
package com.alvelix.hidebed;

import com.alvelix.hidebed.commands.HidebedCommand;
import com.alvelix.hidebed.team.GameTeam;
import com.alvelix.hidebed.team.TeamInfo;

import fr.minuskube.netherboard.Netherboard;
import fr.minuskube.netherboard.bukkit.BPlayerBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Bed;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class HideBed extends JavaPlugin {
	/**
	 * Set by startGame and cleared by stopGame; the bed and sidebar tasks skip their work while it
	 * is false.
	 */
	public boolean gameStarted = false;
	/**
	 * Holds one of the STAGE_ constants; only startGame, stageBedPlacing and stagePvp change it,
	 * and the sidebar task reads it to choose its lines.
	 */
	public int stage;
	/**
	 * Bed placing length in ticks, from startGame's seconds argument times 20; for example 120
	 * seconds gives 2400 ticks, shown as 2 minutes and counted down from 120.
	 */
	public int ticksPlacingBedDuration;
	public Scoreboard board;
	/**
	 * Game centre picked by getRandomLocation, used as border centre and spectator teleport
	 * target; null outside a game.
	 */
	public Location location;
	/**
	 * Keyed by team name; filled with every TeamInfo value at start, then replaced in
	 * stageBedPlacing by a map of only the teams that have entries, so holding an old reference to
	 * it goes stale.
	 */
	public Map<String, GameTeam> teams = new HashMap<String, GameTeam>();
	public static final String CHAT_SEPARATOR = ChatColor.GRAY + "==================================";
	/**
	 * Joining stage length in ticks; the countdown divides it by 20, so 400 gives 20 one-second
	 * steps.
	 */
	public static final int TIME_JOINING_TEAM = 400;
	/**
	 * These mm:ss strings are written by the stage countdowns and read by the sidebar task; each
	 * is null until its countdown first runs.
	 */
	private String timeLeftJoiningTeam;
	private String timeLeftBedPlacing;
	/**
	 * Side length in blocks of the border set for the bed stage; team spawn offsets are drawn from
	 * just under half of it on each side of the centre.
	 */
	public static final int BORDER_SIZE = 200;

	public static final int STAGE_JOINING_TEAM = 0;
	public static final int STAGE_BED_PLACING = 1;
	public static final int STAGE_PVP = 2;

	@Override
	public void onEnable() {
		new HidebedCommand(this);
		getServer().getPluginManager().registerEvents(new GameListener(this), this);
	}

	@Override
	public void onDisable() {
		// Disabling the plugin ends a running game, so world rules, border and player states are
		// restored.
		stopGame();
	}

	public void sendActionbar(Player p, String msg) {
		p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
	}

	/**
	 * Picks random X and Z within three million blocks of the origin and scans downward from the
	 * highest block for a column where the block at i and the one below it are air and the one
	 * under those is not liquid. The result is centred on the block by the 0.5 offsets and lowered
	 * by one, so its Y is i - 1. If no height qualifies, it retries with a new random spot.
	 */
	public Location getRandomLocation(World w) {
		ThreadLocalRandom random = ThreadLocalRandom.current();
		Location loc = new Location(w, random.nextInt(-3000000, 3000000), 62,
				random.nextInt(-3000000, 3000000));
		int highest = w.getHighestBlockYAt(loc);
		for (int i = highest; i > 0; i--) {
			Material blockFeet = w.getBlockAt(loc.getBlockX(), i, loc.getBlockZ()).getType();
			Material blockHead = w.getBlockAt(loc.getBlockX(), i - 1, loc.getBlockZ()).getType();
			Block blockUnderground = w.getBlockAt(loc.getBlockX(), i - 2, loc.getBlockZ());
			if (blockFeet.isAir() && blockHead.isAir() && !blockUnderground.isLiquid()) {
				loc.setY(i);
				return loc.add(0.5, -1, 0.5);
			}
		}
		return getRandomLocation(w);
	}

	@Nullable
	public GameTeam getEntryGameTeam(String entry) {
		Team playerTeam = board.getEntryTeam(entry);
		if (playerTeam == null)
			return null;
		return teams.get(playerTeam.getName());
	}

	@Nullable
	public GameTeam getTeamByBed(Location bed) {
		for (Map.Entry<String, GameTeam> pair : teams.entrySet()) {
			GameTeam team = pair.getValue();
			if (team.bedBroken())
				continue;
			if (team.getBedLocation() == null)
				continue;
			for (Location loc : team.getBedParts()) {
				if (loc.equals(bed))
					return team;
			}
		}

		return null;
	}

	/**
	 * Plays the death sound at the player, then stops unless the player's team has lost its bed.
	 * Such a player becomes a spectator at the game centre. If no online teammate is still in
	 * survival mode, the team is eliminated and all players are told.
	 */
	public void eliminatePlayer(Player p) {
		p.getWorld().playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_DEATH, 1, 1);
		GameTeam playerTeam = getEntryGameTeam(p.getName());

		// no team found or bed is not broken yet
		if (playerTeam == null || !playerTeam.bedBroken())
			return;

		p.setGameMode(GameMode.SPECTATOR);
		p.teleport(location);

		// An already eliminated team must not be announced twice.
		if (playerTeam.isEliminated())
			return;

		// The player was switched to spectator above, so only teammates can keep the team alive;
		// offline teammates count as out.
		boolean isAllTeammatesElim = true;
		for (String entry : playerTeam.getTeam().getEntries()) {
			Player teammate = Bukkit.getPlayer(entry);
			if (teammate != null)
				if (teammate.getGameMode() == GameMode.SURVIVAL) {
					isAllTeammatesElim = false;
					break;
				}
		}

		if (isAllTeammatesElim) {
			playerTeam.eliminate();
			for (Player player : Bukkit.getOnlinePlayers()) {
				player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_SHOOT, 1, 1);
				player.sendMessage(CHAT_SEPARATOR);
				player.sendMessage("");
				player.sendMessage(playerTeam.getTeam().getDisplayName() + " TEAM" + ChatColor.YELLOW + " is eliminated!");
				player.sendMessage("");
				player.sendMessage(CHAT_SEPARATOR);
			}
		}
	}

	/**
	 * Runs every second from the sidebar task. With more than one team not eliminated it returns;
	 * with exactly one it announces that team as winner; with none it ends without an
	 * announcement. Both end cases call stopGame. For example, if only one team had members when
	 * joining ended, the filtered map holds one team and it wins on the next check.
	 */
	public void checkTeams() {
		// getting not eliminated teams
		ArrayList<GameTeam> alive = new ArrayList<GameTeam>();
		for (Map.Entry<String, GameTeam> pair : teams.entrySet()) {
			GameTeam gteam = pair.getValue();
			if (!gteam.isEliminated())
				alive.add(gteam);
		}

		if (alive.size() > 1)
			return;

		// game is over
		if (alive.size() == 1) {
			GameTeam winnerTeam = alive.get(0);
			if (winnerTeam != null) {
				for (Player p : Bukkit.getOnlinePlayers()) {
					p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 1);
					p.sendTitle(
							winnerTeam.getTeam().getDisplayName() + " TEAM" + ChatColor.AQUA + " won!",
							ChatColor.AQUA + "Congrats!",
							10, 60, 10);
					ArrayList<String> nicknames = new ArrayList<String>();
					for (String entry : winnerTeam.getTeam().getEntries())
						nicknames.add(entry);
					p.sendMessage(CHAT_SEPARATOR);
					p.sendMessage("");
					p.sendMessage(winnerTeam.getTeam().getDisplayName() + " TEAM" + ChatColor.YELLOW + " won!");
					p.sendMessage(ChatColor.GREEN + "Players: " + String.join(", ", nicknames));
					p.sendMessage("");
					p.sendMessage(CHAT_SEPARATOR);
				}
			}
		}

		stopGame();
	}

	/**
	 * Marks the team's bed broken, then gives its online members a title and a sound and plays a
	 * different sound to everyone else, spectators included. Teams are compared by reference,
	 * which matches because getEntryGameTeam returns the objects stored in teams.
	 */
	public void onBedBroken(GameTeam team) {
		team.breakBed();
		for (Player p : Bukkit.getOnlinePlayers()) {
			GameTeam pteam = getEntryGameTeam(p.getName());
			if (pteam == team) {
				p.playSound(p.getLocation(), Sound.ENTITY_WITHER_DEATH, 1, 1);
				p.sendTitle(ChatColor.RED + "Your bed is gone!", ChatColor.RED + "You can't respawn now.", 10, 40, 10);
			}
			else
				p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1, 1);
		}
	}

	/**
	 * Replaces the inventory with one wool per TeamInfo value, named in the team colour. The wool
	 * of the player's current team gets an enchantment, so its glint marks the chosen team.
	 */
	public void giveTeamJoiningWool(Player p) {
		GameTeam team = getEntryGameTeam(p.getName());
		PlayerInventory inv = p.getInventory();
		inv.clear();

		for (TeamInfo ti : TeamInfo.values()) {
			ItemStack wool = new ItemStack(ti.wool);
			ItemMeta meta = wool.getItemMeta();
			meta.setDisplayName(ti.color + ti.name);
			if (team != null) {
				if (team.getInfo().wool == ti.wool)
					meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
			}
			wool.setItemMeta(meta);
			p.getInventory().addItem(wool);
		}
	}

	/**
	 * Begins the joining stage; placingBedDuration is in seconds and is converted to ticks here.
	 */
	public void startGame(World world, int placingBedDuration) {
		gameStarted = true;
		stage = STAGE_JOINING_TEAM;
		location = getRandomLocation(world);
		ticksPlacingBedDuration = placingBedDuration * 20;

		world.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, true);
		world.setGameRule(GameRule.KEEP_INVENTORY, true);
		// Command feedback is off only around the console advancement revoke, so that command's
		// feedback is not sent to players, then it is turned on again.
		world.setGameRule(GameRule.SEND_COMMAND_FEEDBACK, false);
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "advancement revoke @a everything");
		world.setGameRule(GameRule.SEND_COMMAND_FEEDBACK, true);

		// A new board each game, so the team names registered below cannot clash with a previous
		// game.
		board = Bukkit.getScoreboardManager().getNewScoreboard();

		for (TeamInfo ti : TeamInfo.values()) {
			Team team = board.registerNewTeam(ti.name);
			team.setCanSeeFriendlyInvisibles(true);
			team.setAllowFriendlyFire(false);
			team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.FOR_OWN_TEAM);
			team.setColor(ti.color);
			team.setDisplayName(ChatColor.RESET + "" + ti.color + ti.name);
			// The prefix is the colour plus the first letter of the team name in brackets.
			team.setPrefix("" + ti.color + "[" + ti.name.substring(0, 1) + "] ");

			// Keys equal the Bukkit team names, which getEntryGameTeam relies on to look teams up.
			teams.put(ti.name, new GameTeam(team, ti));
		}

		// Only players online now get the board and the wool; the loop runs once.
		for (Player p : Bukkit.getOnlinePlayers()) {
			p.setScoreboard(board);
			p.getInventory().clear();
			p.setGameMode(GameMode.ADVENTURE);
			p.sendMessage(CHAT_SEPARATOR);
			p.sendMessage(ChatColor.GREEN + "Select your team in your inventory!");
			p.sendMessage(CHAT_SEPARATOR);
			giveTeamJoiningWool(p);
		}

		// joining time
		new Runnable() {
			private int timer = 0;
			private int taskId;

			void start() {
				// The task id is kept so run can cancel only this countdown and leave the other
				// game tasks running.
				this.taskId = getServer().getScheduler().scheduleSyncRepeatingTask(HideBed.this, this, 0, 20);
			}

			@Override
			public void run() {
				final ChatColor color;
				final int SECONDS = TIME_JOINING_TEAM / 20;
				boolean doClickSound = false;
				if (timer == SECONDS) {
					stageBedPlacing();
					Bukkit.getScheduler().cancelTask(taskId);
					return;
				}
				else if (timer < SECONDS / 2) // 0..10
					color = ChatColor.GREEN;
				else if (timer < SECONDS / 1.5) // 10..13.3
					color = ChatColor.YELLOW;
				else if (timer < SECONDS - 5) // 13.3..15
					color = ChatColor.RED;
				else { // 15..20
					color = ChatColor.DARK_RED;
					doClickSound = true;
				}

				// Remaining time split into minutes and seconds; at timer 5 this gives 15 seconds,
				// shown as 00:15.
				int secs = SECONDS - timer;
				int mins = secs / 60;
				secs -= mins * 60;

				for (Player p : Bukkit.getOnlinePlayers()) {
					if (doClickSound)
						p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
					// Set inside the player loop, so with nobody online the sidebar value is not
					// updated.
					timeLeftJoiningTeam = String.format("%02d:%02d", mins, secs);
					sendActionbar(p, color + "Time left to join a team: " + timeLeftJoiningTeam);
				}

				++timer;
			}
		}.start();

		// bed updater loop
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				if (!gameStarted)
					return;

				for (Map.Entry<String, GameTeam> pair : teams.entrySet()) {
					GameTeam team = pair.getValue();
					if (team.bedBroken()) continue;
					if (team.getBedLocation() == null) continue;

					// check bed
					Block footBed = team.getBedParts()[0].getBlock();
					Block headBed = team.getBedParts()[1].getBlock();

					if (footBed.getBlockData().getMaterial() != team.getInfo().bed || headBed.getBlockData().getMaterial() != team.getInfo().bed) {
						// rebuild bed
						Block start = headBed;
						for (Bed.Part part: Bed.Part.values()) {
							start.setBlockData(
								Bukkit.createBlockData(team.getInfo().bed,
							         (data) -> {
								         ((Bed) data).setPart(part);
								         ((Bed) data).setFacing(team.getBedFace());
							         }
								)
							);
							// Bed.Part lists the head first; stepping opposite to the facing puts
							// the foot one block behind the head.
							start = start.getRelative(team.getBedFace().getOppositeFace());
						}
					}
				}
			}
		}, 0, 1);

		// updating scoreboard
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				checkTeams();

				if (!gameStarted)
					return;
				for (Player p : Bukkit.getOnlinePlayers()) {
					BPlayerBoard apiboard = Netherboard.instance().createBoard(
							p,
							board,
							ChatColor.YELLOW + "" + ChatColor.BOLD + " HIDE BED"
					);

					ArrayList<String> lines = new ArrayList<String>();
					GameTeam gteam = getEntryGameTeam(p.getName());

					if (stage == STAGE_JOINING_TEAM) {
						// The two blank lines differ by their number of reset codes, because each
						// sidebar line must be a distinct string.
						lines.add(ChatColor.RESET.toString());
						lines.add(ChatColor.GREEN + "Select a team!");
						lines.add("Time left: " + ChatColor.AQUA + timeLeftJoiningTeam);
						lines.add(ChatColor.RESET.toString() + ChatColor.RESET.toString());

						// During joining, only teams with at least one member are listed, with
						// their member count.
						for (Map.Entry<String, GameTeam> pair : teams.entrySet()) {
							GameTeam team = pair.getValue();
							int size = team.getTeam().getEntries().size();
							if (size > 0) {
								// making first letter of team name uppercase
								String name = team.getTeam().getName();
								name = name.substring(0, 1).toUpperCase() + name.substring(1);
								String suffix = "";
								if (gteam != null)
									if (gteam == team)
										suffix = " " + ChatColor.GRAY + "YOU";
								lines.add(team.getTeam().getPrefix() + ChatColor.RESET + name + ": " + ChatColor.GOLD + size + suffix);
							}
						}
					}
					else {
						lines.add(ChatColor.RESET.toString());
						if (stage == STAGE_BED_PLACING) {
							// Players without a team also get the waiting line.
							if (gteam != null && gteam.getBedLocation() == null)
								lines.add(ChatColor.GREEN + "Place your bed!");
							else
								lines.add(ChatColor.GREEN + "Wait for PvP stage!");

							lines.add("Time left: " + ChatColor.AQUA + timeLeftBedPlacing);
						}
						else {
							lines.add(ChatColor.WHITE + "Find all enemy beds");
							lines.add(ChatColor.WHITE + "and destroy them!");
						}
						lines.add(ChatColor.RESET.toString() + ChatColor.RESET.toString());

						for (Map.Entry<String, GameTeam> pair : teams.entrySet()) {
							GameTeam team = pair.getValue();
							int size = team.getTeam().getEntries().size();

							// making first letter of team name uppercase
							String name = team.getTeam().getName();
							name = name.substring(0, 1).toUpperCase() + name.substring(1);

							// Eliminated teams get a cross, teams with a broken or never placed
							// bed show their member count, and teams whose bed stands get a check
							// mark.
							String suffix = "";
							if (team.isEliminated())
								suffix += ChatColor.RED + "" + ChatColor.BOLD + "✗";
							else if (team.bedBroken() || team.getBedLocation() == null)
								suffix += ChatColor.GREEN + "" + size;
							else
								suffix += ChatColor.GREEN + "" + ChatColor.BOLD + "✔";

							if (gteam != null)
								if (gteam == team)
									suffix += " " + ChatColor.GRAY + "YOU";
							lines.add(team.getTeam().getPrefix() + ChatColor.RESET + name + ": " + suffix);
						}
					}

					// set scoreboard
					int counter = lines.size();
					for (String line : lines) {
						--counter;
						apiboard.set(line, counter);
					}
				}
			}
		}, 0, 20);
	}

	/**
	 * Drops empty teams, centres a BORDER_SIZE border on the game location, turns players without
	 * a team into spectators, then gives each team one shared random spawn inside the border and
	 * starts the placing countdown.
	 */
	public void stageBedPlacing() {
		stage = STAGE_BED_PLACING;
		ThreadLocalRandom random = ThreadLocalRandom.current();

		// After this, checkTeams and the sidebar only see teams that had members when joining
		// ended.
		teams = teams.entrySet().stream().filter(
		x -> x.getValue().getTeam().getEntries().size() > 0
				).collect(
				Collectors.toMap(x -> x.getKey(), x -> x.getValue())
		);

		// border and time
		World world = location.getWorld();
		world.setTime(0);
		world.getWorldBorder().setCenter(location);
		world.getWorldBorder().setSize(BORDER_SIZE);

		for (Player p : Bukkit.getOnlinePlayers()) {
			GameTeam playerTeam = getEntryGameTeam(p.getName());

			if (playerTeam == null) {
				p.setGameMode(GameMode.SPECTATOR);
				p.teleport(location);
				p.sendMessage("You didn't choose a team, so you become a spectator.");
			}
		}

		// teleporting teammates
		for (Map.Entry<String, GameTeam> pair : teams.entrySet()) {
			GameTeam team = pair.getValue();
			// Offsets run from -99 to 99 on each axis, since nextInt excludes its upper bound, so
			// spawns stay inside the 200-block border around location; the Y of 62 is replaced by
			// the surface height plus one on the next line.
			Location teleportPos = location.clone().add(
					random.nextInt(-BORDER_SIZE / 2 + 1, BORDER_SIZE / 2),
					62, random.nextInt(-BORDER_SIZE / 2 + 1, BORDER_SIZE / 2)
			);
			teleportPos.setY(world.getHighestBlockYAt(teleportPos) + 1);

			for (String nickname : team.getTeam().getEntries()) {
				Player p = Bukkit.getPlayer(nickname);
				if (p == null)
					continue;
				p.setHealth(20);
				p.setFoodLevel(20);
				p.setSaturation(20);
				p.setFallDistance(0);
				p.setExp(0);
				p.setLevel(0);
				p.setFireTicks(0);
				p.setGameMode(GameMode.SURVIVAL);
				p.setFlying(false);
				for (PotionEffect effect : p.getActivePotionEffects())
					p.removePotionEffect(effect.getType());
				// Lasts 300 ticks, 15 seconds, after the team is teleported.
				p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 300, 255));

				p.teleport(teleportPos);
				// The spawn point is forced to the team spot, so respawns during the game happen
				// there.
				p.setBedSpawnLocation(teleportPos, true);

				PlayerInventory inv = p.getInventory();
				inv.clear();
				inv.addItem(new ItemStack(team.getInfo().bed));
				// Slot 8 is the last hotbar slot.
				inv.setItem(8, new ItemStack(Material.COMPASS));

				// Counts whole minutes only: 1800 ticks gives 1 and reads "1 minute", 3600 ticks
				// gives 2 and reads "2 minutes".
				int mins = ticksPlacingBedDuration / 1200;
				String timeStr = "" + mins + " minute" + (mins > 1 ? "s" : "");
				p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1, 1);
				p.sendTitle(
						ChatColor.GREEN + "Place your bed in " + timeStr,
						ChatColor.RED + "After this time, PVP turns on.",
						10, 100, 10);
				p.sendMessage(ChatColor.AQUA + "HideBed game by Brightwell has started!");
				p.sendMessage(CHAT_SEPARATOR);
				p.sendMessage(ChatColor.YELLOW + "You need to hide your bed in the world and protect it. If someone breaks your bed you cannot respawn. Your goal is to find enemy beds using the compass and break them, then kill all players.");
				p.sendMessage(ChatColor.RED + "You have " + timeStr + " to place a bed, then PVP turns on!");
				p.sendMessage(CHAT_SEPARATOR);
			}
		}

		// bed placing time
		new Runnable() {
			private int timer = 0;
			private int taskId;

			void start() {
				this.taskId = getServer().getScheduler().scheduleSyncRepeatingTask(HideBed.this, this, 0, 20);
			}

			@Override
			public void run() {
				final int SECONDS = ticksPlacingBedDuration / 20;
				final ChatColor color;
				boolean doClickSound = false;
				if (timer == SECONDS) {
					stagePvp();
					Bukkit.getScheduler().cancelTask(taskId);
					return;
				}
				else if (timer < SECONDS / 2)
					color = ChatColor.GREEN;
				else if (timer < SECONDS / 1.5)
					color = ChatColor.YELLOW;
				else if (timer < SECONDS - 5)
					color = ChatColor.RED;
				else { // last 5 seconds
					color = ChatColor.DARK_RED;
					doClickSound = true;
				}

				int secs = SECONDS - timer;
				int mins = secs / 60;
				secs -= mins * 60;

				timeLeftBedPlacing = String.format("%02d:%02d", mins, secs);

				for (Player p : Bukkit.getOnlinePlayers()) {
					if (doClickSound)
						p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
					sendActionbar(p, color + "Time left to place your bed: " + timeLeftBedPlacing);
				}
				++timer;
			}
		}.start();
	}

	/**
	 * Turns on the PvP stage. Every online player whose team placed no bed makes onBedBroken run
	 * for that team. It runs once per such member, so a team of three online players gets the
	 * title and sounds three times.
	 */
	public void stagePvp() {
		stage = STAGE_PVP;
		Bukkit.broadcastMessage(ChatColor.GREEN + "PVP turned on! Its time to break all the beds!");

		for (Player player : Bukkit.getOnlinePlayers()) {
			GameTeam team = getEntryGameTeam(player.getName());
			if (team == null)
				continue;
			if (team.getBedLocation() == null) {
				onBedBroken(team);
				player.sendMessage(ChatColor.RED + "You haven't placed a bed, so you will not to respawn!");
			}
			else {
				player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
				player.sendTitle(
						ChatColor.RED + "PVP turned on!",
						ChatColor.YELLOW + "Protect your bed or you'll lose.",
						10, 40, 10);
			}
		}
	}

	/**
	 * Cancels every task of this plugin before checking gameStarted, so a call with no running
	 * game only cancels tasks. Otherwise it restores the world rules and border and sends online
	 * players in survival mode to the world spawn with empty inventories and no bed spawn. It also
	 * gives each of them an empty scoreboard and removes their sidebar.
	 */
	public void stopGame() {
		getServer().getScheduler().cancelTasks(this);
		if (!gameStarted)
			return;
		gameStarted = false;
		World world = location.getWorld();
		world.getWorldBorder().reset();
		world.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, false);
		world.setGameRule(GameRule.KEEP_INVENTORY, false);

		Scoreboard sb = Bukkit.getServer().getScoreboardManager().getNewScoreboard(); // empty scoreboard
		for (Player player : Bukkit.getOnlinePlayers()) {
			player.setDisplayName(player.getName());
			player.setGameMode(GameMode.SURVIVAL);
			player.getInventory().clear();
			player.setBedSpawnLocation(null);
			player.teleport(world.getSpawnLocation());
			player.setScoreboard(sb);
			Netherboard.instance().deleteBoard(player);
		}

		// reset
		location = null;
		board = null;
		teams.clear();
	}
}
