/*
 * Tracks teleport requests between players, keyed by requester so each requester has at most one
 * pending request, together with a per-requester cooldown deadline and the last target each
 * requester asked. sendTPARequest checks the target's TPA setting and the requester's cooldown
 * before storing a request. Callers then look a request up by requester or by target and remove it
 * once handled. A repeating background task started in the constructor drops requests older than
 * the configured timeout and messages both players.
 */
package com.mivobex.managers;

import com.mivobex.MivoBex;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TPAManager {
    
    private final MivoBex plugin;
    /**
     * Keyed by requester UUID, so a new request from the same player replaces the previous one.
     */
    private final Map<UUID, TPARequest> pendingRequests;
    /**
     * Holds absolute deadlines in epoch milliseconds, not durations; entries stay after the
     * deadline passes and are only cleared by shutdown.
     */
    private final Map<UUID, Long> cooldowns;
    /**
     * Maps each requester to the target of their most recent successful send; the entry is kept
     * after the request itself expires or is removed.
     */
    private final Map<UUID, UUID> lastRequested;
    
    public TPAManager(MivoBex plugin) {
        this.plugin = plugin;
        this.pendingRequests = new ConcurrentHashMap<>();
        this.cooldowns = new ConcurrentHashMap<>();
        this.lastRequested = new ConcurrentHashMap<>();
        
        // Start the cleanup task to remove expired requests
        startCleanupTask();
    }
    
    public void shutdown() {
        pendingRequests.clear();
        cooldowns.clear();
        lastRequested.clear();
    }
    
    /**
     * The timer runs off the main thread; the maps are concurrent, so it can walk them while the
     * commands change them.
     */
    private void startCleanupTask() {
        // Run cleanup every minute
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            long currentTime = System.currentTimeMillis();
            // Read on every sweep, so a changed setting applies at the next run; the default 60
            // becomes 60000 ms.
            int timeout = plugin.getConfig().getInt("tpa.timeout", 60) * 1000;
            
            Iterator<Map.Entry<UUID, TPARequest>> iterator = pendingRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                TPARequest request = iterator.next().getValue();
                
                // The check is strictly greater than, and sweeps run every 60 seconds, so with the
                // default timeout a request sent just after one sweep is not yet old enough at the
                // next and is dropped at the one after, between 60 and about 120 seconds after
                // sending.
                if (currentTime - request.getTimestamp() > timeout) {
                    iterator.remove();
                    
                    // Notify players that the request expired
                    Player requester = Bukkit.getPlayer(request.getRequesterUuid());
                    Player target = Bukkit.getPlayer(request.getTargetUuid());
                    
                    // Each side is messaged only if online, and the other player's name falls back
                    // to Unknown when that player is offline.
                    if (requester != null) {
                        requester.sendMessage(plugin.colorize(
                                plugin.getConfig().getString("messages.tpa-expired")
                                        .replace("%player%", target != null ? target.getName() : "Unknown")));
                    }
                    
                    if (target != null) {
                        target.sendMessage(plugin.colorize(
                                plugin.getConfig().getString("messages.tpa-expired-target")
                                        .replace("%player%", requester != null ? requester.getName() : "Unknown")));
                    }
                }
            }
        }, 20 * 60, 20 * 60); // Run every 60 seconds
    }
    
    /**
     * Returns false, without saying which check failed, when the target has TPA disabled or the
     * requester is still on cooldown; in both cases nothing is stored. On success the request,
     * last target and cooldown are all recorded.
     */
    public boolean sendTPARequest(UUID requesterUuid, UUID targetUuid, boolean here) {
        // Check if target has TPA enabled
        if (!plugin.getDatabaseManager().isTPAEnabled(targetUuid)) {
            return false;
        }
        
        // Check if player is on cooldown
        if (isOnCooldown(requesterUuid)) {
            return false;
        }
        
        // Remove any existing request
        pendingRequests.remove(requesterUuid);
        
        // Create new request
        TPARequest request = new TPARequest(requesterUuid, targetUuid, here, System.currentTimeMillis());
        pendingRequests.put(requesterUuid, request);
        
        // Set last requested
        lastRequested.put(requesterUuid, targetUuid);
        
        // Set cooldown
        int cooldown = plugin.getConfig().getInt("tpa.cooldown", 5);
        // Example: with tpa.cooldown 5 at time T the stored deadline is T+5000, so isOnCooldown
        // stays true until then.
        cooldowns.put(requesterUuid, System.currentTimeMillis() + cooldown * 1000);
        
        return true;
    }
    
    public TPARequest getRequest(UUID requesterUuid) {
        return pendingRequests.get(requesterUuid);
    }
    
    /**
     * Returns only the first match in the map's iteration order, so with several requesters to one
     * target, which one comes back is not fixed.
     */
    public TPARequest getRequestByTarget(UUID targetUuid) {
        for (TPARequest request : pendingRequests.values()) {
            if (request.getTargetUuid().equals(targetUuid)) {
                return request;
            }
        }
        
        return null;
    }
    
    public void removeRequest(UUID requesterUuid) {
        pendingRequests.remove(requesterUuid);
    }
    
    public boolean isOnCooldown(UUID playerUuid) {
        if (!cooldowns.containsKey(playerUuid)) {
            return false;
        }
        
        // Compares the current time against the stored deadline; a player with no entry is never
        // on cooldown.
        return System.currentTimeMillis() < cooldowns.get(playerUuid);
    }
    
    public long getCooldownRemaining(UUID playerUuid) {
        if (!cooldowns.containsKey(playerUuid)) {
            return 0;
        }
        
        // Returns milliseconds, clamped at zero once the deadline has passed.
        return Math.max(0, cooldowns.get(playerUuid) - System.currentTimeMillis());
    }
    
    public UUID getLastRequested(UUID playerUuid) {
        return lastRequested.get(playerUuid);
    }
    
    public void clearLastRequested(UUID playerUuid) {
        lastRequested.remove(playerUuid);
    }
    
    public static class TPARequest {
        private final UUID requesterUuid;
        private final UUID targetUuid;
        private final boolean here; // true if requester is asking target to come to them, false if requester wants to go to target
        private final long timestamp;
        
        public TPARequest(UUID requesterUuid, UUID targetUuid, boolean here, long timestamp) {
            this.requesterUuid = requesterUuid;
            this.targetUuid = targetUuid;
            this.here = here;
            this.timestamp = timestamp;
        }
        
        public UUID getRequesterUuid() {
            return requesterUuid;
        }
        
        public UUID getTargetUuid() {
            return targetUuid;
        }
        
        public boolean isHere() {
            return here;
        }
        
        public long getTimestamp() {
            return timestamp;
        }
        
        /**
         * Uses a long product, so timeoutSeconds 60 means expired once more than 60000 ms have
         * passed since the timestamp.
         */
        public boolean isExpired(int timeoutSeconds) {
            return System.currentTimeMillis() - timestamp > timeoutSeconds * 1000L;
        }
    }
}
