/*
 * Plugin entry point. onEnable builds the database, teleport and request managers before anything
 * that is handed the plugin, so the getters at the end already return them. onDisable shuts the
 * managers down in reverse order and closes the database last. The single move listener is
 * registered for events and also passed to the timed AFK sweep, which reads and clears its
 * per-player state each period. Settings come from config.yml, which is written from the jar's
 * default only when the file is missing.
 */
package com.mivobex;

import com.mivobex.commands.AFKCommand;
import com.mivobex.commands.DelHomeCommand;
import com.mivobex.commands.DelWarpCommand;
import com.mivobex.commands.GameTimeCommand;
import com.mivobex.commands.GrindstoneCommand;
import com.mivobex.commands.HomesCommand;
import com.mivobex.commands.SetWarpCommand;
import com.mivobex.commands.SettingsCommand;
import com.mivobex.commands.SpawnCommand;
import com.mivobex.commands.TPACommand;
import com.mivobex.commands.TPAHereCommand;
import com.mivobex.commands.TPAToggleCommand;
import com.mivobex.commands.TPAcceptCommand;
import com.mivobex.commands.TPDenyCommand;
import com.mivobex.commands.WarpCommand;
import com.mivobex.commands.WarpsCommand;
import com.mivobex.commands.WastebinCommand;
import com.mivobex.listeners.PlayerMoveListener;
import com.mivobex.managers.DatabaseManager;
import com.mivobex.managers.TPAManager;
import com.mivobex.managers.TeleportManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server starts: creates the managers, registers the commands and the move listener,
 * and runs the AFK check.
 */
public class MivoBex extends JavaPlugin {

    /**
     * Each is set once in onEnable and is null before that; other classes reach them through the
     * getters below.
     */
    private DatabaseManager databaseManager;
    private TeleportManager teleportManager;
    private TPAManager tpaManager;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only when no file is there, so edited
        // settings survive restarts. It must run before any getConfig read, such as the timeout in
        // startAFKCheck.
        saveDefaultConfig();

        // Built first because its constructor throws IllegalStateException when the database
        // cannot be opened, which leaves onEnable before any command or listener is registered.
        databaseManager = new DatabaseManager(this);
        teleportManager = new TeleportManager(this);
        tpaManager = new TPAManager(this);

        // Kept in a local so that the instance receiving events is the same one startAFKCheck
        // queries and clears.
        PlayerMoveListener moveListener = new PlayerMoveListener(this);
        getServer().getPluginManager().registerEvents(moveListener, this);

        // getCommand gives null for a name not declared in plugin.yml, so each name here must be
        // declared there or the line throws NullPointerException.
        getCommand("afk").setExecutor(new AFKCommand(this));
        getCommand("delhome").setExecutor(new DelHomeCommand(this));
        getCommand("delwarp").setExecutor(new DelWarpCommand(this));
        getCommand("gametime").setExecutor(new GameTimeCommand(this));
        getCommand("grindstone").setExecutor(new GrindstoneCommand(this));
        getCommand("homes").setExecutor(new HomesCommand(this));
        getCommand("setwarp").setExecutor(new SetWarpCommand(this));
        // One object serves as both executor and tab completer for /settings.
        SettingsCommand settingsCommand = new SettingsCommand(this);
        getCommand("settings").setExecutor(settingsCommand);
        getCommand("settings").setTabCompleter(settingsCommand);
        getCommand("spawn").setExecutor(new SpawnCommand(this));
        getCommand("tpa").setExecutor(new TPACommand(this));
        getCommand("tpahere").setExecutor(new TPAHereCommand(this));
        getCommand("tpatoggle").setExecutor(new TPAToggleCommand(this));
        getCommand("tpaccept").setExecutor(new TPAcceptCommand(this));
        getCommand("tpdeny").setExecutor(new TPDenyCommand(this));
        getCommand("warp").setExecutor(new WarpCommand(this));
        getCommand("warps").setExecutor(new WarpsCommand(this));
        getCommand("wastebin").setExecutor(new WastebinCommand(this));

        // Runs last because the timer's task reads databaseManager, which must already be set.
        startAFKCheck(moveListener);
    }

    /**
     * Every afk.auto-afk-timeout seconds (none when 0 or less), sets AFK each online player who has not
     * moved since the last check, then starts the next check afresh.
     */
    private void startAFKCheck(PlayerMoveListener moveListener) {
        // Seconds, defaulting to 300 when the key is absent.
        int timeout = getConfig().getInt("afk.auto-afk-timeout", 300);
        if (timeout <= 0) {
            return;
        }
        // Delay and period are both in ticks of 1/20 second, so 300 seconds becomes 6000 ticks.
        // The L makes the product a long.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Player player : getServer().getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                // Players who are already AFK are skipped, so the message and broadcast come once
                // per AFK spell, not once per period.
                if (!databaseManager.isAFK(uuid) && !moveListener.hasMovedSinceCheck(uuid)) {
                    databaseManager.setAFK(uuid, true);
                    player.sendMessage(colorize(getConfig().getString("messages.afk-enabled")));
                    if (getConfig().getBoolean("afk.broadcast", true)) {
                        // %player% in the configured text is replaced by the player's name before
                        // colouring.
                        getServer().broadcastMessage(colorize(getConfig().getString("messages.afk-broadcast")
                                .replace("%player%", player.getName())));
                    }
                }
                // Cleared for every online player, AFK or not, so the next run judges only
                // movement since this one.
                moveListener.clearMovedStatus(uuid);
            }
        }, timeout * 20L, timeout * 20L);
    }

    @Override
    public void onDisable() {
        // Runs in the reverse of creation order. After the database closes, any DatabaseManager
        // call throws IllegalStateException.
        tpaManager.shutdown();
        teleportManager.shutdown();
        databaseManager.close();
    }

    public String colorize(String message) {
        // Each & followed by a colour or format code becomes the section-sign code the client
        // renders, so "&aHi" becomes "§aHi".
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public TeleportManager getTeleportManager() {
        return teleportManager;
    }

    public TPAManager getTPAManager() {
        return tpaManager;
    }
}
