/*
 * Lets a player reject the TPA request addressed to them. The request is found by the player's
 * UUID and removed by the requester's UUID. The denier gets a confirmation, and the requester is
 * told only while still online.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;
import com.mivobex.managers.TPAManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TPDenyCommand implements CommandExecutor {

    private final MivoBex plugin;

    public TPDenyCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player target = (Player) sender;

        if (!target.hasPermission("mivobex.tpdeny")) {
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.tpdeny")));
            return true;
        }

        TPAManager.TPARequest request = plugin.getTPAManager().getRequestByTarget(target.getUniqueId());

        if (request == null) {
            target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-tpa-request")));
            return true;
        }

        // The lookup uses the UUID held in the request, so it happens before removal. It returns
        // null when the requester is offline.
        Player requester = Bukkit.getPlayer(request.getRequesterUuid());

        // Removal comes first and does not depend on whether the requester is online.
        plugin.getTPAManager().removeRequest(request.getRequesterUuid());
        target.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-denied-target")));

        // The requester may have logged off since asking. The denial still stands, and only this
        // notice is skipped.
        if (requester != null && requester.isOnline()) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-denied-requester")
                    .replace("%player%", target.getName())));
        }

        return true;
    }
}
