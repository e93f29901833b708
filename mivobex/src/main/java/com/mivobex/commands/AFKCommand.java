/*
 * Toggles whether a player is marked as away from keyboard, keeping the flag in the database
 * manager rather than in this class. A player with mivobex.afk gets the stored flag read, inverted
 * and written back. The player is then told the new state, and unless afk.broadcast is turned off
 * the whole server is told as well. All text comes from the messages section of the config, with
 * %permission% and %player% filled in.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AFKCommand implements CommandExecutor {

    private final MivoBex plugin;

    public AFKCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.afk")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.afk")));
            return true;
        }

        // The read and the write are separate database calls, and the value written is simply the
        // inverse of the one just read.
        boolean currentlyAFK = plugin.getDatabaseManager().isAFK(player.getUniqueId());
        boolean newState = !currentlyAFK;

        plugin.getDatabaseManager().setAFK(player.getUniqueId(), newState);

        if (newState) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.afk-enabled")));
            // afk.broadcast defaults to true when the key is absent, so announcements stay on
            // unless the config disables them; the return branch below uses the same check.
            if (plugin.getConfig().getBoolean("afk.broadcast", true)) {
                plugin.getServer().broadcastMessage(plugin.colorize(plugin.getConfig().getString("messages.afk-broadcast")
                        .replace("%player%", player.getName())));
            }
        } else {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.afk-disabled")));
            if (plugin.getConfig().getBoolean("afk.broadcast", true)) {
                plugin.getServer().broadcastMessage(plugin.colorize(plugin.getConfig().getString("messages.afk-return-broadcast")
                        .replace("%player%", player.getName())));
            }
        }

        return true;
    }
}
