/*
 * Sends a teleport request from the calling player to another online player chosen by name. The
 * checks run in a fixed order: the sender is a player, holds mivobex.tpa and gave a name, the
 * target is online and is not the sender, the target accepts requests, and the sender is off
 * cooldown. Only after all of them pass does the TPA manager record the request. Both players are
 * then told, and the target gets an extra line explaining how to accept.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TPACommand implements CommandExecutor {

    private final MivoBex plugin;

    public TPACommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player requester = (Player) sender;

        if (!requester.hasPermission("mivobex.tpa")) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.tpa")));
            return true;
        }

        if (args.length < 1) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.usage-tpa")
                    .replace("%command%", label)));
            return true;
        }

        // Bukkit.getPlayer looks up an online player by name and returns null when none matches,
        // which gets the not-online reply showing the typed name.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.player-not-online")
                    .replace("%player%", args[0])));
            return true;
        }

        if (target.equals(requester)) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.cannot-tpa-self")));
            return true;
        }

        // The target's opt-out is read from the database; when requests are disabled the requester
        // is told and no request is recorded.
        if (!plugin.getDatabaseManager().isTPAEnabled(target.getUniqueId())) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-disabled")
                    .replace("%player%", target.getName())));
            return true;
        }

        if (plugin.getTPAManager().isOnCooldown(requester.getUniqueId())) {
            // The remaining time is divided by 1000, so the manager reports milliseconds; for
            // example, 4500 becomes 4 seconds after integer division.
            long remaining = plugin.getTPAManager().getCooldownRemaining(requester.getUniqueId()) / 1000;
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-cooldown")
                    .replace("%seconds%", String.valueOf(remaining))));
            return true;
        }

        // The requester and target UUIDs are passed with false as the third argument. A false
        // result gets a general failure message, and the target hears nothing.
        boolean success = plugin.getTPAManager().sendTPARequest(requester.getUniqueId(), target.getUniqueId(), false);
        if (!success) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-failed")));
            return true;
        }

        // Both notices go out only after sendTPARequest has succeeded, so the target is never told
        // about a request that failed.
        requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-sent")
                .replace("%player%", target.getName())));
        target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-received")
                .replace("%player%", requester.getName())));
        target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-accept-info")));

        return true;
    }
}
