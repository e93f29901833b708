/*
 * Handles a request from one player that another player, named in the first argument, accept a
 * teleport request, with the request sent with the flag set to true. Checks run in a fixed order:
 * player sender, permission, argument present, target online, not self, the target's stored TPA
 * setting, and the requester's cooldown. Each failed check sends one configured message and
 * returns. Only after all checks pass does the TPA manager store the request, after which both
 * players are messaged.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TPAHereCommand implements CommandExecutor {

    private final MivoBex plugin;

    public TPAHereCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player requester = (Player) sender;

        if (!requester.hasPermission("mivobex.tpahere")) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.tpahere")));
            return true;
        }

        if (args.length < 1) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.usage-tpahere")
                    .replace("%command%", label)));
            return true;
        }

        // Looks up an online player by name. A null result means no online player matches, and the
        // raw argument is echoed back in the message.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.player-not-online")
                    .replace("%player%", args[0])));
            return true;
        }

        // Player equality rejects a request to oneself before any database or cooldown lookup is
        // made.
        if (target.equals(requester)) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.cannot-tpa-self")));
            return true;
        }

        // The target's opt-in flag is read from the database manager, which TPAToggleCommand
        // writes.
        if (!plugin.getDatabaseManager().isTPAEnabled(target.getUniqueId())) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-disabled")
                    .replace("%player%", target.getName())));
            return true;
        }

        if (plugin.getTPAManager().isOnCooldown(requester.getUniqueId())) {
            // The remaining time is divided by 1000, so it is treated as milliseconds. Integer
            // division truncates, so 4500 becomes 4 seconds.
            long remaining = plugin.getTPAManager().getCooldownRemaining(requester.getUniqueId()) / 1000;
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-cooldown")
                    .replace("%seconds%", String.valueOf(remaining))));
            return true;
        }

        // The third argument true separates this request from a plain one. A false result sends
        // only the failure message, and the target hears nothing.
        boolean success = plugin.getTPAManager().sendTPARequest(requester.getUniqueId(), target.getUniqueId(), true);

        if (!success) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-failed")));
            return true;
        }

        requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpahere-sent")
                .replace("%player%", target.getName())));
        target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpahere-received")
                .replace("%player%", requester.getName())));
        target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-accept-info")));

        return true;
    }
}
