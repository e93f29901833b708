/*
 * Lets a sender with mivobex.settings reload the config or change one of a fixed set of its keys
 * from chat, with tab completion. onCommand handles reload directly. Otherwise it checks the key
 * against VALID_KEYS, hands the raw value to setConfigValue to parse according to the key, and
 * saves the config only after a successful parse. onTabComplete offers the same keys plus reload
 * for the first argument, and true or false for keys that look boolean.
 */
package com.mivobex.commands;

import com.mivobex.MivoBex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class SettingsCommand implements CommandExecutor, TabCompleter {

    private final MivoBex plugin;
    /**
     * These are the only keys onCommand accepts and tab completion suggests. setConfigValue
     * decides each key's type by its own name lists, so a key added here and missing from those
     * lists is stored as text.
     */
    private static final List<String> VALID_KEYS = Arrays.asList(
        "teleport.enabled", "teleport.countdown", "teleport.cancel-on-move", "teleport.cancel-on-damage", "teleport.send-countdown-message",
        "sounds.enabled", "sounds.teleport-start", "sounds.teleport-complete", "sounds.volume", "sounds.pitch",
        "cooldowns.spawn", "cooldowns.home", "cooldowns.warp",
        "tpa.timeout", "tpa.cooldown", "homes.max-homes", "rtp.radius", "rtp.max-attempts", "rtp.avoid-water",
        "afk.broadcast", "afk.auto-afk-timeout",
        "commands.workbench", "commands.anvil", "commands.enderchest", "commands.stonecutter", "commands.grindstone", "commands.wastebin", "commands.afk", "commands.gametime"
    );

    public SettingsCommand(MivoBex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // There is no player check, so the console can change settings as well.
        if (!sender.hasPermission("mivobex.settings")) {
            sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.no-permission")
                    .replace("%permission%", "mivobex.settings")));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.settings-usage")));
            return true;
        }

        // reload is tested before the two-argument check, so it works with no value, and it is
        // matched regardless of case.
        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.settings-reloaded")));
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.settings-usage")));
            return true;
        }

        // Only the key is lowercased and the value keeps its case; arguments beyond the second are
        // ignored.
        String key = args[0].toLowerCase();
        String value = args[1];

        if (!VALID_KEYS.contains(key)) {
            sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.settings-invalid-key")
                    .replace("%key%", key)));
            return true;
        }

        // On a failed parse the method returns before saveConfig, so nothing new is written to
        // disk.
        if (!setConfigValue(key, value)) {
            sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.settings-invalid-value")
                    .replace("%key%", key).replace("%value%", value)));
            return true;
        }

        plugin.saveConfig();

        sender.sendMessage(plugin.colorize(plugin.getConfig().getString("messages.settings-updated")
                .replace("%key%", key).replace("%value%", value)));

        return true;
    }

    private boolean setConfigValue(String key, String value) {
        try {
            // Integer keys reject negative numbers and non-numbers. For example, "-5" returns
            // false, and "abc" throws NumberFormatException, which is caught below and also
            // returns false.
            if (key.equals("teleport.countdown") || key.equals("tpa.timeout") || key.equals("tpa.cooldown") ||
                key.equals("homes.max-homes") || key.equals("rtp.radius") || key.equals("rtp.max-attempts") ||
                key.equals("afk.auto-afk-timeout") || key.equals("cooldowns.spawn") || key.equals("cooldowns.home") || key.equals("cooldowns.warp")) {
                int intValue = Integer.parseInt(value);
                if (intValue < 0) return false;
                plugin.getConfig().set(key, intValue);
                return true;
            } else if (key.equals("teleport.enabled") || key.equals("teleport.cancel-on-move") ||
                       key.equals("teleport.cancel-on-damage") || key.equals("teleport.send-countdown-message") ||
                       key.equals("sounds.enabled") || key.equals("rtp.avoid-water") || key.equals("afk.broadcast") ||
                       key.equals("commands.workbench") || key.equals("commands.anvil") || key.equals("commands.enderchest") || key.equals("commands.stonecutter") || key.equals("commands.grindstone") || key.equals("commands.wastebin") || key.equals("commands.afk") || key.equals("commands.gametime")) {
                // Boolean keys accept any text: parseBoolean gives true only for "true" in any
                // case, so a value like "yes" is stored as false.
                plugin.getConfig().set(key, Boolean.parseBoolean(value));
                return true;
            } else if (key.equals("sounds.volume") || key.equals("sounds.pitch")) {
                // Volume and pitch take any decimal that is not negative, such as 0.5.
                double doubleValue = Double.parseDouble(value);
                if (doubleValue < 0) return false;
                plugin.getConfig().set(key, doubleValue);
                return true;
            } else {
                // Keys in none of the lists above, such as sounds.teleport-start and
                // sounds.teleport-complete, are stored as the raw string.
                plugin.getConfig().set(key, value);
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Senders without the permission get no suggestions.
        if (!sender.hasPermission("mivobex.settings")) {
            return new ArrayList<>();
        }

        if (args.length == 1) {
            // The list is copied first, because a list from Arrays.asList cannot grow and reload
            // has to be added.
            List<String> completions = new ArrayList<>(VALID_KEYS);
            completions.add("reload");
            return completions.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }

        if (args.length == 2) {
            String key = args[0].toLowerCase();
            // Boolean suggestions are chosen by key suffix or the commands. prefix rather than by
            // VALID_KEYS; for example, sounds.enabled matches through .enabled.
            if (key.endsWith(".enabled") || key.endsWith(".cancel-on-move") || key.endsWith(".cancel-on-damage") ||
                key.endsWith(".send-countdown-message") || key.endsWith(".avoid-water") || key.endsWith(".broadcast") ||
                key.startsWith("commands.")) {
                return Arrays.asList("true", "false").stream()
                        .filter(s -> s.startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }

        return new ArrayList<>();
    }
}
