/*
 * Handles a player's request to teleport to another online player. It runs a fixed chain of
 * checks: player sender, permission, name argument, target online, not self, target accepting
 * requests, and requester cooldown. Each check replies with a configured message and stops on
 * failure. Only when all pass does it register the request with the "here" flag false, confirm to
 * the requester, and send the target clickable Accept/Deny buttons. Every path returns true, so
 * Bukkit never prints the command's registered usage text.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;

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
        // Console and command blocks get a plain, unformatted reply, because everything after this
        // needs a Player for the UUID, permissions and messages.
        if (!(sender instanceof Player requester)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }
        
        // Check permission
        if (!requester.hasPermission("mivobex.tpa")) {
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.no-permission").replace("%permission%", "mivobex.tpa")
            ));
            return true;
        }
        
        // Check args
        if (args.length < 1) {
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.usage-tpa").replace("%command%", label)
            ));
            return true;
        }
        
        // Bukkit resolves the name only against online players, so null covers both unknown and
        // offline names, and the raw argument is echoed back in the reply.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.player-not-online").replace("%player%", args[0])
            ));
            return true;
        }
        
        if (target.equals(requester)) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.cannot-tpa-self")));
            return true;
        }
        
        // Check if target has TPA enabled
        if (!plugin.getDatabaseManager().isTPAEnabled(target.getUniqueId())) {
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.tpa-disabled").replace("%player%", target.getName())
            ));
            return true;
        }
        
        // Check cooldown
        if (plugin.getTPAManager().isOnCooldown(requester.getUniqueId())) {
            // Long division by 1000 drops the remainder, so the value is shown in whole seconds
            // rounded down: 4999 becomes 4 and 999 becomes 0.
            long remaining = plugin.getTPAManager().getCooldownRemaining(requester.getUniqueId()) / 1000;
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.tpa-cooldown").replace("%seconds%", String.valueOf(remaining))
            ));
            return true;
        }
        
        // Send TPA request
        boolean success = plugin.getTPAManager().sendTPARequest(requester.getUniqueId(), target.getUniqueId(), false);
        if (!success) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-failed")));
            return true;
        }
        
        // Notify requester
        requester.sendMessage(plugin.colorize(
            plugin.getConfig().getString("messages.tpa-sent").replace("%player%", target.getName())
        ));
        
        // Notify target with clickable Accept/Deny buttons
        Component message = Component.text(plugin.colorize(
            plugin.getConfig().getString("messages.tpa-received").replace("%player%", requester.getName())
        ))
        .append(Component.text(" "))
        .append(
            Component.text("[Accept]")
                .color(NamedTextColor.GREEN)
                .clickEvent(ClickEvent.runCommand("/tpaccept"))
        )
        .append(Component.text(" "))
        .append(
            Component.text("[Deny]")
                .color(NamedTextColor.RED)
                .clickEvent(ClickEvent.runCommand("/tpdeny"))
        );
        
        target.sendMessage(message);
        
        return true;
    }
}
