/*
 * Runs the /hidebed command for players and suggests its subcommands as they type. The constructor
 * binds one instance to the "hidebed" command as both executor and tab completer. onCommand sends
 * help when the subcommand is missing or unknown. For start and stop it first checks
 * plugin.gameStarted. It then broadcasts a message and calls startGame with the sender's world and
 * a hide time, or calls stopGame.
 */
package com.alvelix.hidebed.commands;

import com.alvelix.hidebed.HideBed;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class HidebedCommand implements CommandExecutor, TabCompleter {
    private HideBed plugin;

    /**
     * Creating this object is all the registration the command needs, because it installs itself
     * as both handlers on the plugin's "hidebed" command.
     */
    public HidebedCommand(HideBed plugin) {
        this.plugin = plugin;
        PluginCommand command = plugin.getCommand("hidebed");
        command.setExecutor(this);
        command.setTabCompleter(this);
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW.toString() + ChatColor.BOLD.toString() + "HideBed by Sampledev.");
        sender.sendMessage(ChatColor.AQUA + "/hidebed start [seconds to hide beds] - Start the game");
        sender.sendMessage(ChatColor.AQUA + "/hidebed stop - Stop the game");
    }

    /**
     * Offers suggestions only to players and only for the first argument. indexOf == 0 is a prefix
     * test on the lowercased input, so "ST" yields start and stop, and an empty argument yields
     * all three.
     */
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> list = new ArrayList<>();
        if (!(sender instanceof Player)) {
            return list;
        }
        if (args.length != 1) {
            return list;
        }
        for (String arg : new String[] {"help", "start", "stop"}) {
            if (arg.indexOf(args[0].toLowerCase()) == 0) {
                list.add(arg);
            }
        }
        return list;
    }

    /**
     * Every path returns true, so Bukkit never prints the command's usage text; each branch sends
     * its own feedback instead.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Command only for players");
            return true;
        }
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        if (args[0].equalsIgnoreCase("start")) {
            if (plugin.gameStarted) {
                sender.sendMessage(ChatColor.RED + "The game has already started.");
                return true;
            }
            // The hide time defaults to 300 seconds. An unparsable second argument keeps this
            // default, so "/hidebed start abc" starts with 300, while "/hidebed start -5" is
            // rejected below.
            int seconds = 300;
            if (args.length > 1) {
                try {
                    seconds = Integer.parseInt(args[1]);
                } catch (Exception ignored) {}
            }
            if (seconds < 0) {
                sender.sendMessage(ChatColor.RED + "Invalid seconds argument. It must be a number greater than 0. For example: /hidebed start 120");
                return true;
            }
            // The broadcast goes out before startGame runs, and the game uses the sender's current
            // world.
            Bukkit.broadcastMessage(ChatColor.GREEN + "The HideBed game has started!");
            plugin.startGame(((Player) sender).getWorld(), seconds);
        } else if (args[0].equalsIgnoreCase("stop")) {
            if (!plugin.gameStarted) {
                sender.sendMessage(ChatColor.RED + "The game was not started.");
                return true;
            }
            // The stop message names whoever ran the command before the plugin ends the game.
            Bukkit.broadcastMessage(ChatColor.RED + "The game stopped by " + sender.getName() + ".");
            plugin.stopGame();
        } else {
            sendHelp(sender);
        }
        return true;
    }
}
