/*
 * Lists the calling player's saved home names along with a count against the configured limit. The
 * names come from the database manager in the order it returns them and are joined with commas
 * into the messages.homes-list template.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomesCommand implements CommandExecutor {

    private final MivoBex plugin;

    public HomesCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.homes")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.homes")));
            return true;
        }

        List<String> homes = plugin.getDatabaseManager().getHomes(player.getUniqueId());

        // An empty list gets the no-homes message, so the list template is used only when there is
        // at least one home.
        if (homes.isEmpty()) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-homes")));
            return true;
        }

        // homes.max-homes defaults to 3. A value of 0 or below is shown as the infinity sign
        // instead of a number. For example, homes a and b with the default fill in a, b, current 2
        // and max 3.
        int maxHomes = plugin.getConfig().getInt("homes.max-homes", 3);
        String homesList = String.join(", ", homes);

        player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.homes-list")
                .replace("%homes%", homesList)
                .replace("%current%", String.valueOf(homes.size()))
                .replace("%max%", maxHomes > 0 ? String.valueOf(maxHomes) : "\u221e")));

        return true;
    }
}
