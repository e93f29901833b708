/*
 * Teleports a player to a named warp stored by the database manager. Use is guarded by permission
 * and by a per-player warp cooldown kept by the teleport manager.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarpCommand implements CommandExecutor {

    private final MivoBex plugin;

    public WarpCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.warp")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.warp")));
            return true;
        }

        // The cooldown check runs before the argument check, so a player on cooldown sees the
        // cooldown message even when no warp name is given.
        if (plugin.getTeleportManager().isOnCooldown(player.getUniqueId(), "warp")) {
            // The returned value goes into the message as it is, with no unit conversion in this
            // method.
            long remaining = plugin.getTeleportManager().getCooldownRemaining(player.getUniqueId(), "warp");
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.teleport-cooldown")
                    .replace("%seconds%", String.valueOf(remaining))));
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.usage-warp")
                    .replace("%command%", label)));
            return true;
        }

        String warpName = args[0];
        // Only the first argument is used, and any extra arguments are ignored. A null location
        // means no warp exists under that name.
        Location loc = plugin.getDatabaseManager().getWarp(warpName);
        if (loc == null) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.warp-not-found")
                    .replace("%warp%", warpName)));
            return true;
        }

        plugin.getTeleportManager().scheduleTeleport(player, loc, "warp");
        // The cooldown is set right after the teleport is scheduled; nothing here waits for
        // arrival.
        plugin.getTeleportManager().setCooldown(player.getUniqueId(), "warp");

        return true;
    }
}
