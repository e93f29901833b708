/*
 * Sends the player to the stored spawn point through the teleport manager, which carries out the
 * move itself. The command refuses while the player's spawn cooldown is running and reports when
 * no spawn is stored. Otherwise it schedules the teleport and starts the cooldown.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpawnCommand implements CommandExecutor {

    private final MivoBex plugin;

    public SpawnCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.spawn")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.spawn")));
            return true;
        }

        // The cooldown is tracked per player under the "spawn" key. The remaining value goes into
        // %seconds% unchanged, unlike TPACommand, which divides its cooldown by 1000.
        if (plugin.getTeleportManager().isOnCooldown(player.getUniqueId(), "spawn")) {
            long remaining = plugin.getTeleportManager().getCooldownRemaining(player.getUniqueId(), "spawn");
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.teleport-cooldown")
                    .replace("%seconds%", String.valueOf(remaining))));
            return true;
        }

        if (!plugin.getDatabaseManager().hasSpawn()) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.spawn-not-set")));
            return true;
        }

        Location spawnLoc = plugin.getDatabaseManager().getSpawn();
        // A null location from getSpawn is handled like a missing spawn, with the same not-set
        // reply.
        if (spawnLoc == null) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.spawn-not-set")));
            return true;
        }

        plugin.getTeleportManager().scheduleTeleport(player, spawnLoc, "spawn");
        // The cooldown is set right after scheduleTeleport returns, whatever then becomes of the
        // scheduled teleport.
        plugin.getTeleportManager().setCooldown(player.getUniqueId(), "spawn");
        return true;
    }
}
