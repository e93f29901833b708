/*
 * Opens a new, empty 27-slot inventory for a player. A config switch is checked first, then the
 * sender must be a player, then the player must hold the permission.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class WastebinCommand implements CommandExecutor {

    private final MivoBex plugin;

    public WastebinCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the command is enabled in config
        if (!plugin.getConfig().getBoolean("commands.wastebin", true)) {
            // The switch defaults to true. Because it is tested before the sender type, console
            // senders also receive the disabled message.
            sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.settings-command-disabled")));
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.wastebin")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.wastebin")));
            return true;
        }

        // Open wastebin
        Inventory wastebin = plugin.getServer().createInventory(
                player,
                27,
                plugin.colorize(plugin.getConfig().getString("wastebin.title", "&8Wastebin"))
        );

        // A new inventory is built on each call and is not held by this class. Its 27 slots make
        // three rows of nine, and its title comes from wastebin.title, falling back to &8Wastebin
        // before colorizing.
        player.openInventory(wastebin);
        player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.wastebin-opened")));

        return true;
    }
}
