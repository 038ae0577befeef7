/*
 * Holds one team's game state: the scoreboard team, its TeamInfo colours and materials, where its
 * bed stands and which way it faces, the bed's two block locations, and broken and eliminated
 * flags. Only team and info are set by the constructor; the rest stay null or false until their
 * setters run.
 */
package com.alvelix.hidebed.team;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.scoreboard.Team;

public class GameTeam {
    private Team team;
    private TeamInfo info;

    private Location bedLocation;
    private BlockFace bedFace;

    private boolean bedBroken = false;
    private boolean eliminated = false;

    /**
     * Stays null until setBedParts is called, after which it always holds exactly two locations.
     */
    private Location[] bedParts;

    public GameTeam(Team team, TeamInfo info) {
        this.team = team;
        this.info = info;
    }

    public Team getTeam() {
        return team;
    }

    public TeamInfo getInfo() {
        return info;
    }

    public Location getBedLocation() {
        return bedLocation;
    }

    public void setBedLocation(Location loc) {
        this.bedLocation = loc;
    }

    public BlockFace getBedFace() {
        return bedFace;
    }

    public void setBedFace(BlockFace bedFace) {
        this.bedFace = bedFace;
    }

    public boolean bedBroken() {
        return this.bedBroken;
    }

    /**
     * This change only goes one way: no method here sets bedBroken back to false.
     */
    public void breakBed() {
        this.bedBroken = true;
    }

    public boolean isEliminated() {
        return this.eliminated;
    }

    public void eliminate() {
        eliminate(true);
    }

    /**
     * eliminate() passes true, while this overload can also clear the flag by passing false.
     */
    public void eliminate(boolean value) {
        this.eliminated = value;
    }

    public Location[] getBedParts() {
        return bedParts;
    }

    public void setBedParts(Location one, Location two) {
        this.bedParts = new Location[] {one, two};
    }
}
