/*
 * Flips a player's stored TPA flag, which TPAHereCommand checks before letting others send
 * requests to that player, and reports the new state.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TPAToggleCommand implements CommandExecutor {

    private final MivoBex plugin;

    public TPAToggleCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.tpatoggle")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.tpatoggle")));
            return true;
        }

        // Reads the current flag and writes its negation, so repeated use alternates and two calls
        // in a row restore the original state.
        boolean currentlyEnabled = plugin.getDatabaseManager().isTPAEnabled(player.getUniqueId());
        boolean newState = !currentlyEnabled;

        plugin.getDatabaseManager().setTPAEnabled(player.getUniqueId(), newState);

        // The message reflects newState, the value just written, not a second read from the
        // database.
        if (newState) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-enabled")));
        } else {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-disabled-self")));
        }

        return true;
    }
}
