/*
 * Removes one of the calling player's named homes from storage. After the player and
 * mivobex.delhome checks it requires a home name. It looks that name up under the player's UUID
 * and deletes it only when it exists, replying with a not-found or deleted message from the
 * config.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DelHomeCommand implements CommandExecutor {

    private final MivoBex plugin;

    public DelHomeCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.delhome")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.delhome")));
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.usage-delhome")
                    .replace("%command%", label)));
            return true;
        }

        // The name is lowercased, so MyBase and mybase refer to the same home; any arguments after
        // the first are ignored.
        String homeName = args[0].toLowerCase();

        // Checking first means a missing name gets the home-not-found reply instead of the
        // home-deleted one.
        if (!plugin.getDatabaseManager().hasHome(player.getUniqueId(), homeName)) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.home-not-found")
                    .replace("%home%", homeName)));
            return true;
        }

        plugin.getDatabaseManager().deleteHome(player.getUniqueId(), homeName);
        player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.home-deleted")
                .replace("%home%", homeName)));

        return true;
    }
}
