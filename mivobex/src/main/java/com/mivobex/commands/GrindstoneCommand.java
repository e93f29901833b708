/*
 * Opens a virtual grindstone screen for the player. Unlike most commands here, it first checks the
 * commands.grindstone config switch, which defaults to enabled. That check sends the disabled
 * message to any sender, console included, before the player-only and permission checks run.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class GrindstoneCommand implements CommandExecutor {

    private final MivoBex plugin;

    public GrindstoneCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!plugin.getConfig().getBoolean("commands.grindstone", true)) {
            sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.settings-command-disabled")));
            return true;
        }
        
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.grindstone")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.grindstone")));
            return true;
        }

        // Any exception while creating or opening the GRINDSTONE inventory becomes the
        // not-supported message. The opened message is sent only when no exception occurred.
        try {
            player.openInventory(player.getServer().createInventory(player, InventoryType.GRINDSTONE));
        } catch (Exception e) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.grindstone-not-supported")));
            return true;
        }

        player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.grindstone-opened")));
        return true;
    }
}
