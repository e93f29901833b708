/*
 * Lists every warp name returned by the database manager in a single message, for players who hold
 * the warps permission.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarpsCommand implements CommandExecutor {

    private final MivoBex plugin;

    public WarpsCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.warps")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.warps")));
            return true;
        }

        List<String> warps = plugin.getDatabaseManager().getWarps();
        // An empty list gets its own message rather than a warps-list line with nothing in it.
        if (warps.isEmpty()) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-warps")));
            return true;
        }

        // Names are joined with a comma and a space. For example, spawn and shop give "spawn,
        // shop", and %count% becomes 2.
        String warpsList = String.join(", ", warps);
        player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.warps-list")
                .replace("%warps%", warpsList)
                .replace("%count%", String.valueOf(warps.size()))));

        return true;
    }
}
