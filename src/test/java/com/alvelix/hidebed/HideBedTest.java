/*
 * Each test builds a fresh Server that records every line it prints in out, loads the compiled
 * plugin, joins Alice, Bob and Carol, and then plays a game through commands, item uses, block
 * placing and breaking, hits, deaths and scheduler ticks. Tick counts follow 20 ticks per second.
 * The team-joining countdown is 20 seconds and "start 30" makes the bed-placing stage 30 seconds,
 * so 401 and 601 ticks each go one tick past a stage end. toBedPlacing must run before
 * placeBedsThenPvp, because beds can only be placed once joining is over. Assertions read the
 * plugin's fields gameStarted, stage, teams and location, the players' messages, titles and action
 * bars, world blocks and each player's Netherboard sidebar.
 */
package com.alvelix.hidebed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvelix.hidebed.team.GameTeam;
import com.alvelix.hidebed.team.TeamInfo;

import fr.minuskube.netherboard.Netherboard;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Bed;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The plugin's jobs, loaded and driven as the stand-in server (stubs/) does it. */
class HideBedTest {
	/**
	 * Holds lines as "[NAME] text" with colours stripped, plus the server's "(cancelled)" and
	 * "(command)" notes; assertSaid searches all of it, while last reads only its end.
	 */
	private final List<String> out = new ArrayList<>();
	private Server server;
	private HideBed plugin;
	private World world;
	private Player alice;
	private Player bob;
	private Player carol;

	@BeforeEach
	void load() throws Exception {
		// Built anew for each test and set as the static Bukkit.server, so world blocks, players
		// and scheduled tasks from an earlier test are not seen here.
		server = new Server(out::add);
		// Reads plugin.yml and the main class from target/classes and calls onEnable, so the
		// plugin must be compiled before the tests run.
		plugin = (HideBed) server.load(new File("target/classes"));
		world = server.getWorld();
		alice = server.join("Alice");
		bob = server.join("Bob");
		carol = server.join("Carol");
	}

	/** Alice and Carol join RED, Bob BLUE, and the joining countdown runs out. */
	private void toBedPlacing() {
		// The 30 sets the bed-placing time, seen later as "Time left to place your bed: 00:30"; it
		// leaves the 20-second joining countdown unchanged.
		server.dispatchCommand(alice, "hidebed start 30");
		alice.use(Material.RED_WOOL);
		carol.use(Material.RED_WOOL);
		bob.use(Material.BLUE_WOOL);
		// 400 ticks are the 20 joining seconds at 20 ticks per second; the extra tick lets the
		// stage change run.
		server.tick(401);
	}

	/**
	 * Needs toBedPlacing first; 601 ticks is the 30-second stage set by "start 30" (600 ticks)
	 * plus one, which reaches the PvP stage with both teams holding a bed.
	 */
	private void placeBedsThenPvp() {
		alice.place(Material.RED_BED, 10, 64, 10, BlockFace.NORTH);
		bob.place(Material.BLUE_BED, -10, 64, -10, BlockFace.EAST);
		server.tick(601);
	}

	/**
	 * Looks up a team by name such as "RED"; a colour nobody joined gives null, since only joined
	 * teams stay in plugin.teams after joining ends.
	 */
	private GameTeam team(String name) {
		return plugin.teams.get(name);
	}

	/**
	 * Strips colour codes from the last line; an empty list throws IndexOutOfBoundsException.
	 */
	private static String last(List<String> lines) {
		return ChatColor.stripColor(lines.get(lines.size() - 1));
	}

	/**
	 * Matches a whole "[NAME] text" line anywhere in out, in any order, and uses it as the failure
	 * message.
	 */
	private void assertSaid(String line) {
		assertTrue(out.contains(line), line);
	}

	/**
	 * Stripped sidebar lines in the board's own order; throws NullPointerException when the player
	 * has no board, as after a stop.
	 */
	private List<String> sidebar(Player p) {
		return Netherboard.instance().getBoard(p).getLines().values().stream().map(ChatColor::stripColor).toList();
	}

	@Test
	void helpAndTabCompletion() {
		server.dispatchCommand(alice, "hidebed");
		server.dispatchCommand(alice, "hidebed help");
		server.dispatchCommand(alice, "hidebed what");
		assertEquals(List.of("[Alice] HideBed by Sampledev.", "[Alice] /hidebed start [seconds to hide beds] - Start the game",
				"[Alice] /hidebed stop - Stop the game"), out.subList(0, 3));
		// Three copies of the stop line show that each call printed the help, including the bare
		// command and the unknown "what".
		assertEquals(3, Collections.frequency(out, "[Alice] /hidebed stop - Stop the game"));
		// Both subcommands start with "s"; the console gets no suggestions at all.
		assertEquals(List.of("start", "stop"), server.tabComplete(alice, "hidebed s"));
		assertEquals(List.of(), server.tabComplete(server.getConsoleSender(), "hidebed s"));
		server.dispatchCommand(server.getConsoleSender(), "hidebed start");
		// Start from the console is refused, so gameStarted stays false.
		assertEquals("[CONSOLE] Command only for players", last(out));
		assertFalse(plugin.gameStarted);
	}

	@Test
	void startSetsUpTheGame() {
		server.dispatchCommand(alice, "hidebed start 30");
		assertSaid("[Bob] The HideBed game has started!");
		// Start switches the world to immediate respawn and kept inventories before anyone picks a
		// team.
		assertEquals(true, world.getGameRuleValue(GameRule.DO_IMMEDIATE_RESPAWN));
		assertEquals(true, world.getGameRuleValue(GameRule.KEEP_INVENTORY));
		// Bob has picked no team yet, so these 9 scoreboard teams are all registered at start.
		assertEquals(9, bob.getScoreboard().getTeams().size());
		assertEquals(GameMode.ADVENTURE, bob.getGameMode());
		for (TeamInfo info : TeamInfo.values())
			assertTrue(bob.getInventory().first(info.wool) >= 0);
		server.tick(1);
		// 00:20 despite the 30 argument shows the joining time does not follow it.
		assertEquals("Time left to join a team: 00:20", ChatColor.stripColor(carol.getActionBar()));
	}

	@Test
	void commandErrors() {
		server.dispatchCommand(alice, "hidebed stop");
		assertEquals("The game was not started.", last(alice.getMessages()));
		// A negative time is refused and leaves the game unstarted; only the message prefix is
		// checked.
		server.dispatchCommand(alice, "hidebed start -5");
		assertTrue(last(alice.getMessages()).startsWith("Invalid seconds argument."));
		assertFalse(plugin.gameStarted);
		// With no seconds argument the start still succeeds, which the refusal of Bob's second
		// start proves.
		server.dispatchCommand(alice, "hidebed start");
		server.dispatchCommand(bob, "hidebed start");
		assertEquals("The game has already started.", last(bob.getMessages()));
	}

	@Test
	void stopResetsWorldAndPlayers() {
		toBedPlacing();
		// Dave joins after the teams formed and picks no wool, yet stop still resets him.
		Player dave = server.join("Dave");
		server.dispatchCommand(bob, "hidebed stop");
		assertEquals("The game stopped by Bob.", last(dave.getMessages()));
		// The stop message is checked at once, the reset only after 40 ticks.
		server.tick(40);
		assertFalse(plugin.gameStarted);
		assertTrue(plugin.teams.isEmpty());
		// 6.0E7 is the size WorldBorder.reset restores, undoing the 200-block border of bed
		// placing.
		assertEquals(6.0E7, world.getWorldBorder().getSize());
		assertEquals(GameMode.SURVIVAL, dave.getGameMode());
		// Players go back to the world spawn and lose the compass and sidebar handed out for the
		// game.
		assertEquals(world.getSpawnLocation(), alice.getLocation());
		assertEquals(-1, alice.getInventory().first(Material.COMPASS));
		assertNull(Netherboard.instance().getBoard(alice));
	}

	@Test
	void joiningAndSwitchingTeams() {
		server.dispatchCommand(alice, "hidebed start");
		alice.use(Material.RED_WOOL);
		assertEquals("Alice joined RED TEAM", last(bob.getMessages()));
		assertEquals(ChatColor.RED + "Alice", alice.getDisplayName());
		ItemStack red = alice.getInventory().getItem(alice.getInventory().first(Material.RED_WOOL));
		ItemStack blue = alice.getInventory().getItem(alice.getInventory().first(Material.BLUE_WOOL));
		// The chosen team's wool carries Protection 1 as a mark, while the other wools have no
		// enchantments.
		assertEquals(Map.of(Enchantment.PROTECTION_ENVIRONMENTAL, 1), red.getItemMeta().getEnchants());
		assertEquals(Map.of(), blue.getItemMeta().getEnchants());
		alice.use(Material.RED_WOOL);
		assertEquals("You are already joined this team!", last(alice.getMessages()));
		// Using another wool moves Alice to BLUE and takes her out of RED's scoreboard team.
		alice.use(Material.BLUE_WOOL);
		assertEquals(TeamInfo.BLUE, plugin.getEntryGameTeam("Alice").getInfo());
		assertTrue(team("RED").getTeam().getEntries().isEmpty());
	}

	@Test
	void bedPlacingStageTeleportsTeamsAndGivesTheKit() {
		Player dave = server.join("Dave");
		toBedPlacing();
		assertEquals(HideBed.STAGE_BED_PLACING, plugin.stage);
		// Only teams with members survive the end of joining; the other colours are dropped.
		assertEquals(Set.of("RED", "BLUE"), plugin.teams.keySet());
		assertEquals(GameMode.SPECTATOR, dave.getGameMode());
		assertEquals("You didn't choose a team, so you become a spectator.", last(dave.getMessages()));
		assertEquals(alice.getLocation(), carol.getLocation());
		// The border is 200 blocks wide and centred on plugin.location, so the spot checked below
		// lies within 100 blocks of that centre in X and Z.
		assertEquals(200, world.getWorldBorder().getSize());
		assertEquals(plugin.location.getX(), world.getWorldBorder().getCenter().getX());
		assertTrue(Math.abs(alice.getLocation().getX() - plugin.location.getX()) < 100);
		assertTrue(Math.abs(alice.getLocation().getZ() - plugin.location.getZ()) < 100);
		assertEquals(GameMode.SURVIVAL, alice.getGameMode());
		// The kit puts the team bed in slot 0 and the compass in slot 8.
		assertEquals(Material.RED_BED, alice.getInventory().getItem(0).getType());
		assertEquals(Material.COMPASS, alice.getInventory().getItem(8).getType());
		assertTrue(last(alice.getTitles()).startsWith("Place your bed in"));
		server.tick(1);
		assertEquals("Time left to place your bed: 00:30", ChatColor.stripColor(bob.getActionBar()));
	}

	@Test
	void placingTheTeamBed() {
		toBedPlacing();
		// NORTH steps z by -1, so the foot stays at 10 64 10 and the head, bed part 1, lands at 10
		// 64 9.
		assertTrue(alice.place(Material.RED_BED, 10, 64, 10, BlockFace.NORTH));
		GameTeam red = team("RED");
		assertEquals(new Location(world, 10, 64, 10), red.getBedLocation());
		assertEquals(new Location(world, 10, 64, 9), red.getBedParts()[1]);
		assertEquals(BlockFace.NORTH, red.getBedFace());
		// Teammates are told where the bed went, and the team bed is taken from Carol's inventory.
		assertEquals("Player Alice placed your team bed at 10 64 10", last(carol.getMessages()));
		assertEquals(-1, carol.getInventory().first(Material.RED_BED));
	}

	@Test
	void bedPlacingRefusals() {
		server.dispatchCommand(alice, "hidebed start 30");
		alice.use(Material.RED_WOOL);
		bob.use(Material.BLUE_WOOL);
		// Before joining ends, beds cannot be placed at all.
		assertFalse(alice.place(Material.RED_BED, 10, 64, 10, BlockFace.NORTH));
		assertEquals("You cannot place a bed right now.", last(alice.getMessages()));
		server.tick(401);
		assertFalse(bob.place(Material.RED_BED, 0, 64, 0, BlockFace.NORTH));
		assertEquals("You can not place beds not of your team.", last(bob.getMessages()));
		assertTrue(alice.place(Material.RED_BED, 10, 64, 10, BlockFace.NORTH));
		// Giving Alice a second bed shows the refusal comes from RED's bed already being placed,
		// not from her having none left.
		alice.getInventory().addItem(new ItemStack(Material.RED_BED));
		assertFalse(alice.place(Material.RED_BED, 20, 64, 20, BlockFace.NORTH));
		assertEquals("You cannot place bed anymore.", last(alice.getMessages()));
		// Carol is refused too, and RED's bed stays where it was first placed.
		assertFalse(carol.place(Material.RED_BED, 30, 64, 30, BlockFace.NORTH));
		assertEquals(new Location(world, 10, 64, 10), team("RED").getBedLocation());
	}

	@Test
	void bedGuardRebuildsTheBedAndKeepsItFromExplosions() {
		toBedPlacing();
		alice.place(Material.RED_BED, 10, 64, 10, BlockFace.NORTH);
		// The foot is removed and the head replaced with stone, so both halves need rebuilding.
		world.getBlockAt(10, 64, 10).setType(Material.AIR);
		world.getBlockAt(10, 64, 9).setType(Material.STONE);
		// One tick lets the guard restore both halves with the original material, parts and NORTH
		// facing.
		server.tick(1);
		Bed foot = (Bed) world.getBlockAt(10, 64, 10).getBlockData();
		Bed head = (Bed) world.getBlockAt(10, 64, 9).getBlockData();
		assertEquals(List.of(Material.RED_BED, Bed.Part.FOOT, BlockFace.NORTH), List.of(foot.getMaterial(), foot.getPart(), foot.getFacing()));
		assertEquals(List.of(Material.RED_BED, Bed.Part.HEAD, BlockFace.NORTH), List.of(head.getMaterial(), head.getPart(), head.getFacing()));
		// The 3x3x3 blast around 10 63 10 covers y 62 to 64 and z 9 to 11, so both bed halves are
		// in its block list, yet only the other blocks are removed.
		server.explode(10, 63, 10);
		assertEquals(Material.AIR, world.getBlockAt(10, 63, 10).getType());
		assertEquals(Material.RED_BED, world.getBlockAt(10, 64, 10).getType());
		assertEquals(Material.RED_BED, world.getBlockAt(10, 64, 9).getType());
	}

	@Test
	void pvpStageTakesTheBedOfTeamsWithoutOne() {
		toBedPlacing();
		// Hits during bed placing are refused and do no damage, so Bob keeps 20 health.
		alice.hit(bob);
		assertEquals("You can't hit players during the preparation stage!", last(alice.getMessages()));
		assertEquals(20, bob.getHealth());
		alice.place(Material.RED_BED, 10, 64, 10, BlockFace.NORTH);
		server.tick(601);
		assertEquals(HideBed.STAGE_PVP, plugin.stage);
		assertSaid("[Carol] PVP turned on! Its time to break all the beds!");
		assertEquals("PVP turned on! / Protect your bed or you'll lose.", last(alice.getTitles()));
		// BLUE placed no bed, so PvP marks its bed broken and tells Bob he will not respawn.
		assertTrue(team("BLUE").bedBroken());
		assertFalse(team("RED").bedBroken());
		assertEquals("You haven't placed a bed, so you will not to respawn!", last(bob.getMessages()));
		alice.hit(bob);
		// Once PvP is on the hit lands, taking Bob from 20 to 19 health.
		assertEquals(19, bob.getHealth());
	}

	@Test
	void compassTracksTheNearestEnemyBedThenPlayers() {
		toBedPlacing();
		alice.use(Material.COMPASS);
		assertEquals("You can't use the compass during the preparation stage!", last(alice.getMessages()));
		placeBedsThenPvp();
		alice.use(Material.COMPASS);
		// BLUE's is the only enemy bed, so the lodestone is its foot at -10 64 -10.
		assertEquals(new Location(world, -10, 64, -10), ((CompassMeta) alice.getInventory().getItem(8).getItemMeta()).getLodestone());
		assertEquals("Compass is now pointing to BLUE TEAM bed (y = 64)", last(alice.getMessages()));
		// With BLUE's bed broken, the compass falls back to players, here Bob.
		alice.breakBlock(-10, 64, -10);
		alice.use(Material.COMPASS);
		assertEquals(bob.getLocation(), ((CompassMeta) alice.getInventory().getItem(8).getItemMeta()).getLodestone());
		assertEquals("Compass is now pointing to player Bob (y = 64)", last(alice.getMessages()));
		// Bob dies with no bed left, so no enemy player remains to track.
		bob.setHealth(0);
		alice.use(Material.COMPASS);
		assertEquals("No players to track!", last(alice.getMessages()));
	}

	@Test
	void breakingAnEnemyBed() {
		toBedPlacing();
		placeBedsThenPvp();
		// Breaking an enemy bed is allowed but drops nothing.
		BlockBreakEvent event = alice.breakBlock(-10, 64, -10);
		assertFalse(event.isCancelled());
		assertFalse(event.isDropItems());
		assertTrue(team("BLUE").bedBroken());
		assertEquals("Your bed is gone! / You can't respawn now.", last(bob.getTitles()));
		assertSaid("[Carol] BLUE TEAM bed is broken by Alice");
		server.tick(1);
		assertEquals(Material.AIR, world.getBlockAt(-10, 64, -10).getType());
	}

	@Test
	void bedBreakingRefusals() {
		toBedPlacing();
		alice.place(Material.RED_BED, 10, 64, 10, BlockFace.NORTH);
		// Breaking a bed before PvP is cancelled, even an enemy's.
		assertTrue(bob.breakBlock(10, 64, 10).isCancelled());
		assertEquals("Breaking beds can only be done during the PvP stage.", last(bob.getMessages()));
		server.tick(601);
		// The head of a player's own bed, at 10 64 9, is protected as well as the foot.
		assertTrue(carol.breakBlock(10, 64, 9).isCancelled());
		assertEquals("You cannot break your bed.", last(carol.getMessages()));
		assertFalse(team("RED").bedBroken());
	}

	@Test
	void eliminationWhenEveryTeammateIsOutThenTheLastTeamWins() {
		toBedPlacing();
		placeBedsThenPvp();
		// Bob dies while BLUE's bed stands, so he respawns in survival.
		bob.setHealth(0);
		assertEquals(GameMode.SURVIVAL, bob.getGameMode());
		bob.breakBlock(10, 64, 10);
		// With RED's bed broken, Alice becomes a spectator at plugin.location, but RED stays in
		// while Carol lives.
		alice.setHealth(0);
		assertEquals(GameMode.SPECTATOR, alice.getGameMode());
		assertEquals(plugin.location, alice.getLocation());
		assertFalse(team("RED").isEliminated());
		// Carol's death leaves no RED player, so RED is eliminated and BLUE is the last team.
		carol.setHealth(0);
		assertSaid("[Bob] RED TEAM is eliminated!");
		// The win title and player list come within 20 ticks, and the game then ends with Alice
		// back in survival.
		server.tick(20);
		assertEquals("BLUE TEAM won! / Congrats!", last(alice.getTitles()));
		assertSaid("[Alice] Players: Bob");
		assertFalse(plugin.gameStarted);
		assertEquals(GameMode.SURVIVAL, alice.getGameMode());
	}

	@Test
	void dropAndPortalRules() {
		server.dispatchCommand(alice, "hidebed start 30");
		// During joining the wools cannot be dropped and portals are blocked.
		assertFalse(alice.drop(Material.BLUE_WOOL));
		assertFalse(alice.portal());
		assertEquals("You can't enter portals during the game.", last(alice.getMessages()));
		alice.use(Material.RED_WOOL);
		bob.use(Material.BLUE_WOOL);
		server.tick(401);
		// After joining ends the compass cannot be dropped, but the bed can.
		assertFalse(alice.drop(Material.COMPASS));
		assertTrue(alice.drop(Material.RED_BED));
	}

	@Test
	void quittingKillsAndRejoiningPlayersStayOut() {
		toBedPlacing();
		placeBedsThenPvp();
		bob.breakBlock(10, 64, 10);
		server.quit(carol);
		// Carol rejoins after RED's bed was broken and comes back as a spectator.
		carol = server.join("Carol");
		assertEquals("Your bed is broken!", last(carol.getMessages()));
		assertEquals(GameMode.SPECTATOR, carol.getGameMode());
		// Once Alice quits, no RED player is left in play, so RED is eliminated.
		server.quit(alice);
		assertTrue(team("RED").isEliminated());
		alice = server.join("Alice");
		assertEquals("Your team is eliminated!", last(alice.getMessages()));
		assertEquals(GameMode.SPECTATOR, alice.getGameMode());
		// A newcomer during the game is told to wait and put in spectator mode.
		Player dave = server.join("Dave");
		assertEquals("HideBed game is playing now! Wait for it to end.", last(dave.getMessages()));
		assertEquals(GameMode.SPECTATOR, dave.getGameMode());
	}

	@Test
	void sidebarFollowsTheStages() {
		server.dispatchCommand(alice, "hidebed start 30");
		alice.use(Material.RED_WOOL);
		server.tick(1);
		// "[R] RED: 1 YOU" is RED's member count plus a mark on Alice's own team.
		assertEquals(List.of("", "Select a team!", "Time left: 00:20", "", "[R] RED: 1 YOU"), sidebar(alice));
		bob.use(Material.BLUE_WOOL);
		// With the earlier tick this makes 401 ticks, so bed placing begins.
		server.tick(400);
		alice.place(Material.RED_BED, 10, 64, 10, BlockFace.NORTH);
		server.tick(20);
		// RED's ✔ marks its placed bed while BLUE still shows its one member; Alice waits while
		// Bob is asked to place his bed.
		assertTrue(sidebar(alice).containsAll(List.of("Wait for PvP stage!", "Time left: 00:30", "[R] RED: ✔ YOU", "[B] BLUE: 1")));
		assertTrue(sidebar(bob).contains("Place your bed!"));
		// 600 more ticks make 620 into the 600-tick stage, so PvP has begun.
		server.tick(600);
		assertTrue(sidebar(bob).containsAll(List.of("Find all enemy beds", "[R] RED: ✔", "[B] BLUE: 1 YOU")));
	}

	@Test
	void disablingStopsARunningGame() {
		toBedPlacing();
		// Disabling the plugin ends the running game and resets players as stop does.
		server.disable();
		assertFalse(plugin.gameStarted);
		assertEquals(world.getSpawnLocation(), bob.getLocation());
		assertNull(Netherboard.instance().getBoard(bob));
	}
}
