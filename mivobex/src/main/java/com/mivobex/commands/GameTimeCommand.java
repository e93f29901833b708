/*
 * Reports the current time in the player's world as a day count and a 24-hour clock reading. It
 * splits the world's full tick count into whole days and a tick within the day, then shifts that
 * tick so it counts from midnight. From that it derives the hours, minutes and a time-of-day label
 * and fills them into the messages.gametime template.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GameTimeCommand implements CommandExecutor {

    private final MivoBex plugin;

    public GameTimeCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("mivobex.gametime")) {
            player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.gametime")));
            return true;
        }

        long worldTime = player.getWorld().getFullTime();
        // getFullTime keeps counting across days, so with 24000 ticks per day the remainder is the
        // tick within today and the quotient is the number of days passed.
        long dayTime = worldTime % 24000;
        long totalDays = worldTime / 24000;

        // Tick 0 of a day is 06:00, so 6000 ticks are added to count from midnight; for example,
        // dayTime 18000 gives 24000 % 24000 = 0, which is 00:00.
        long ticksSinceMidnight = (dayTime + 6000) % 24000;
        long hours = ticksSinceMidnight / 1000;
        // Each hour is 1000 ticks, so a leftover of 500 ticks becomes 500 * 60 / 1000 = 30
        // minutes; integer division drops any seconds.
        long minutes = (ticksSinceMidnight % 1000) * 60 / 1000;

        String timeOfDay;
        // Hours 22 through 5 match none of the ranges and fall through to night.
        if (hours >= 6 && hours < 12) {
            timeOfDay = "morning";
        } else if (hours >= 12 && hours < 18) {
            timeOfDay = "afternoon";
        } else if (hours >= 18 && hours < 22) {
            timeOfDay = "evening";
        } else {
            timeOfDay = "night";
        }

        player.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.gametime")
                .replace("%world%", player.getWorld().getName())
                .replace("%day%", String.valueOf(totalDays))
                .replace("%hours%", String.format("%02d", hours))
                .replace("%minutes%", String.format("%02d", minutes))
                .replace("%time_of_day%", timeOfDay)));

        return true;
    }
}
