package com.mivobex.listeners;

import com.mivobex.MivoBex;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Tracks which players changed block position, for AFK detection; entries stay until
 * clearMovedStatus removes them, so a player is reported as moved from their first block change
 * until the next clear.
 */
public class PlayerMoveListener implements Listener {
    
    private final MivoBex plugin;
    private final Set<UUID> movedSinceCheck;
    
    public PlayerMoveListener(MivoBex plugin) {
        this.plugin = plugin;
        this.movedSinceCheck = new HashSet<>();
    }
    
    /**
     * MONITOR with ignoreCancelled means only moves that other listeners let through count, and
     * this handler runs after they have decided.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Only check if the player actually moved (not just head rotation)
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
            event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
            // Only X and Z are compared, so head turns, in-block steps and purely vertical moves
            // such as falling or jumping in place do not count.
            return;
        }
        
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        
        // If player is AFK, remove AFK status
        if (plugin.getDatabaseManager().isAFK(uuid)) {
            // The AFK flag is cleared before messaging, so the return notice goes out once per AFK
            // period.
            plugin.getDatabaseManager().setAFK(uuid, false);
            player.sendMessage(plugin.colorize(
                    plugin.getConfig().getString("messages.afk-moved")));
            
            // Broadcast message to server
            if (plugin.getConfig().getBoolean("afk.broadcast", true)) {
                plugin.getServer().broadcastMessage(plugin.colorize(
                        plugin.getConfig().getString("messages.afk-return-broadcast")
                                .replace("%player%", player.getName())));
            }
        }
        
        // Mark that this player moved (for AFK detection)
        movedSinceCheck.add(uuid);
    }
    
    /**
     * Check if a player has moved since the last AFK check
     * @param uuid The player's UUID
     * @return true if the player has moved
     */
    public boolean hasMovedSinceCheck(UUID uuid) {
        // Stays true until clearMovedStatus is called for this UUID; a player never marked returns
        // false.
        return movedSinceCheck.contains(uuid);
    }
    
    /**
     * Clear the moved status for a player after an AFK check
     * @param uuid The player's UUID
     */
    public void clearMovedStatus(UUID uuid) {
        movedSinceCheck.remove(uuid);
    }
}
