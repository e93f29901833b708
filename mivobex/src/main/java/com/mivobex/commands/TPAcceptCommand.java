/*
 * Lets the target of a pending TPA request accept it. The request is fetched by the target's UUID
 * but removed by the requester's UUID. Before any teleport is scheduled, the request is dropped if
 * the requester has gone offline or the request has expired. Every path that finds a request also
 * removes it, so a request is never accepted twice.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;
import com.mivobex.managers.TPAManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TPAcceptCommand implements CommandExecutor {

    private final MivoBex plugin;

    public TPAcceptCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player target = (Player) sender;

        if (!target.hasPermission("mivobex.tpaccept")) {
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.tpaccept")));
            return true;
        }

        // A null result means no request is pending for this player.
        TPAManager.TPARequest request = plugin.getTPAManager().getRequestByTarget(target.getUniqueId());

        if (request == null) {
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-tpa-request")));
            return true;
        }

        Player requester = Bukkit.getPlayer(request.getRequesterUuid());
        // Only the request is at hand here, not the requester's name, so the placeholder is filled
        // with the fixed text Unknown.
        if (requester == null || !requester.isOnline()) {
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.player-not-online")
                    .replace("%player%", "Unknown")));
            plugin.getTPAManager().removeRequest(request.getRequesterUuid());
            return true;
        }

        // The timeout comes from tpa.timeout, defaults to 60 when unset, and is passed to the
        // request's own expiry check.
        int timeout = plugin.getConfig().getInt("tpa.timeout", 60);
        if (request.isExpired(timeout)) {
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-expired")));
            plugin.getTPAManager().removeRequest(request.getRequesterUuid());
            return true;
        }

        // When isHere() is true, the requester is moved to the target's current location;
        // otherwise the target is moved to the requester's. Both branches use the tpa key, and the
        // destination is captured at the moment of acceptance.
        if (request.isHere()) {
            plugin.getTeleportManager().scheduleTeleport(requester, target.getLocation(), "tpa");
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-accepted-requester")
                    .replace("%player%", target.getName())));
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-accepted-target")
                    .replace("%player%", requester.getName())));
        } else {
            plugin.getTeleportManager().scheduleTeleport(target, requester.getLocation(), "tpa");
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-accepted-target")
                    .replace("%player%", requester.getName())));
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-accepted-requester")
                    .replace("%player%", target.getName())));
        }

        // Removal happens right after scheduling and does not wait on the teleport itself.
        plugin.getTPAManager().removeRequest(request.getRequesterUuid());
        return true;
    }
}
