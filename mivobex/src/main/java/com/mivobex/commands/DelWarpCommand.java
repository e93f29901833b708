/*
 * Deletes a warp by name for a player holding mivobex.delwarp. Warps are looked up by name alone,
 * with no player UUID, so any permitted player can remove any warp. The name is checked with
 * hasWarp before deleteWarp runs, and each outcome is reported through a config message.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DelWarpCommand implements CommandExecutor {

    private final MivoBex plugin;

    public DelWarpCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.delwarp")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.delwarp")));
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.usage-delwarp")
                    .replace("%command%", label)));
            return true;
        }

        // Unlike home names, the warp name keeps its case, so it must match exactly the way
        // SetWarpCommand stored it.
        String warpName = args[0];

        if (!plugin.getDatabaseManager().hasWarp(warpName)) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.warp-not-found")
                    .replace("%warp%", warpName)));
            return true;
        }

        plugin.getDatabaseManager().deleteWarp(warpName);
        player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.warp-deleted")
                .replace("%warp%", warpName)));

        return true;
    }
}
