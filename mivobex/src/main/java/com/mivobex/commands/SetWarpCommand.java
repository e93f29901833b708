/*
 * Saves the player's current location as a named warp for holders of mivobex.setwarp. Nothing
 * checks whether the name is already in use, so setWarp alone decides what happens to an existing
 * warp of that name. The success message follows once setWarp returns.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetWarpCommand implements CommandExecutor {

    private final MivoBex plugin;

    public SetWarpCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.setwarp")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.setwarp")));
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.usage-setwarp")
                    .replace("%command%", label)));
            return true;
        }

        // Only the first argument is used and its case is kept; DelWarpCommand looks names up the
        // same way.
        String warpName = args[0];

        plugin.getDatabaseManager().setWarp(warpName, player.getLocation());
        player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.warp-set")
                .replace("%warp%", warpName)));

        return true;
    }
}
