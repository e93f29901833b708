/*
 * Asks another online player to come to the caller, passing the same ordered checks and replies as
 * the plain request. The request is registered with the "here" flag set to true, which tells
 * /tpaccept to move the target instead of the requester. The failure, self, offline, disabled and
 * cooldown replies share message keys with the plain request. Only the usage, sent and received
 * texts use tpahere-specific keys. A request reaches the target only after every check succeeds,
 * and every branch returns true so Bukkit never shows its usage text.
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

public class TPAHereCommand implements CommandExecutor {
    
    private final MivoBex plugin;
    
    public TPAHereCommand(MivoBex plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player requester)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }
        
        // Check permission
        if (!requester.hasPermission("mivobex.tpahere")) {
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.no-permission").replace("%permission%", "mivobex.tpahere")
            ));
            return true;
        }
        
        // Check args
        if (args.length < 1) {
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.usage-tpahere").replace("%command%", label)
            ));
            return true;
        }
        
        // A null result here means no online player matched the typed name. The argument itself,
        // not a resolved name, is put into the reply.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.player-not-online").replace("%player%", args[0])
            ));
            return true;
        }
        
        // Comparing the Player objects blocks sending a request to oneself, which would otherwise
        // teleport a player onto their own location.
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
            // The remaining value is divided by 1000 as a long, so it is reported as whole seconds
            // truncated down: 12500 is shown as 12.
            long remaining = plugin.getTPAManager().getCooldownRemaining(requester.getUniqueId()) / 1000;
            requester.sendMessage(plugin.colorize(
                plugin.getConfig().getString("messages.tpa-cooldown").replace("%seconds%", String.valueOf(remaining))
            ));
            return true;
        }
        
        // Send TPAHere request
        boolean success = plugin.getTPAManager().sendTPARequest(requester.getUniqueId(), target.getUniqueId(), true);
        // A false return gives only a generic configured failure message; the command does not
        // tell the requester why the manager refused.
        if (!success) {
            requester.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.tpa-failed")));
            return true;
        }
        
        // Notify requester
        requester.sendMessage(plugin.colorize(
            plugin.getConfig().getString("messages.tpahere-sent").replace("%player%", target.getName())
        ));
        
        // Notify target with clickable Accept/Deny buttons
        Component message = Component.text(plugin.colorize(
            plugin.getConfig().getString("messages.tpahere-received").replace("%player%", requester.getName())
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
