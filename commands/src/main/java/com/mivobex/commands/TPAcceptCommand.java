/*
 * Completes the pending request addressed to the calling player. It looks the request up by the
 * caller as target, then drops it if the requester is offline or the request is past the
 * configured timeout. Otherwise it schedules a teleport whose direction follows the request's
 * "here" flag and notifies both players. Every removal from the TPA manager is keyed by the
 * requester's UUID taken from the request, not by the caller.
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
        if (!(sender instanceof Player target)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }
        
        // Check permission
        if (!target.hasPermission("mivobex.tpaccept")) {
            target.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.no-permission").replace("%permission%", "mivobex.tpaccept")
            ));
            return true;
        }
        
        // Get request
        TPAManager.TPARequest request = plugin.getTPAManager().getRequestByTarget(target.getUniqueId());
        if (request == null) {
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-tpa-request")));
            return true;
        }
        
        // Get requester
        Player requester = Bukkit.getPlayer(request.getRequesterUuid());
        // The stale request is removed so it is not accepted later. The literal name "Unknown" is
        // used because no Player object is available for the requester.
        if (requester == null || !requester.isOnline()) {
            target.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.player-not-online").replace("%player%", "Unknown")
            ));
            plugin.getTPAManager().removeRequest(request.getRequesterUuid());
            return true;
        }
        
        // Check expiration
        int timeout = plugin.getConfig().getInt("tpa.timeout", 60);
        if (request.isExpired(timeout)) {
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-expired").replace("%player%", requester.getName())));
            plugin.getTPAManager().removeRequest(request.getRequesterUuid());
            return true;
        }
        
        // Perform teleport (scheduled)
        if (request.isHere()) {
            // TPAHere - bring target to requester
            plugin.getTeleportManager().scheduleTeleport(target, requester.getLocation(), "tpa");
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.tpa-accepted-requester").replace("%player%", target.getName())
            ));
            target.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.tpa-accepted-target").replace("%player%", requester.getName())
            ));
        } else {
            // Regular TPA - requester goes to target
            plugin.getTeleportManager().scheduleTeleport(requester, target.getLocation(), "tpa");
            target.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.tpa-accepted-target").replace("%player%", requester.getName())
            ));
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.tpa-accepted-requester").replace("%player%", target.getName())
            ));
        }
        
        // Remove request
        plugin.getTPAManager().removeRequest(request.getRequesterUuid());
        
        return true;
    }
}
