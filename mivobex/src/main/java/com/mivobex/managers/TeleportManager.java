/*
 * Delays teleports behind a once-per-second chat countdown, plays configured sounds around each
 * teleport, and stores per-player, per-type cooldown deadlines. scheduleTeleport either teleports
 * at once or starts a repeating main-thread task recorded in pendingTeleports, which
 * cancelTeleport and shutdown stop. Cooldowns exist only after setCooldown stores one, and
 * isOnCooldown and getCooldownRemaining read them.
 */
package com.mivobex.managers;

import com.mivobex.MivoBex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TeleportManager {

  private final MivoBex plugin;
  /**
   * At most one countdown task per player; the entry is removed when the task finishes or is
   * cancelled.
   */
  private final Map<UUID, BukkitTask> pendingTeleports;
  /**
   * Keys are the player UUID, a colon and the type; values are deadlines in epoch milliseconds.
   */
  private final Map<String, Long> cooldowns;

  public TeleportManager(MivoBex plugin) {
    this.plugin = plugin;
    this.pendingTeleports = new ConcurrentHashMap<>();
    this.cooldowns = new ConcurrentHashMap<>();
  }

  public void shutdown() {
    for (BukkitTask task : pendingTeleports.values()) {
      task.cancel();
    }
    pendingTeleports.clear();
    cooldowns.clear();
  }

  public void scheduleTeleport(Player player, Location location, String teleportType) {
    int countdown = plugin.getConfig().getInt("teleport.countdown", 3);
    boolean enabled = plugin.getConfig().getBoolean("teleport.enabled", true);
    // A disabled countdown or a zero or negative value teleports immediately with no task.
    if (!enabled || countdown <= 0) {
      performTeleport(player, location);
      return;
    }
    // Stopping any running countdown first keeps one pending task per player.
    cancelTeleport(player.getUniqueId());
    boolean sendMessage = plugin.getConfig().getBoolean("teleport.send-countdown-message", true);
    BukkitTask task = new BukkitRunnable(){
      int remaining = countdown;

      @Override
      public void run() {
        // With countdown 3 the task runs every 20 ticks, showing 3, 2 and 1 on its first three
        // runs and teleporting on the fourth, about three seconds after scheduling.
        if (remaining > 0) {
          if (sendMessage) {
            String message = plugin.getConfig().getString("messages.teleport-countdown", "&eTeleporting in %seconds%...");
            player.sendMessage(plugin.colorize(message.replace("%seconds%", String.valueOf(remaining))));
          }
          remaining--;
        } else {
          // The entry is dropped before teleporting so hasPendingTeleport is already false when
          // the teleport happens.
          pendingTeleports.remove(player.getUniqueId());
          cancel();
          performTeleport(player, location);
        }
      }
    }.runTaskTimer(plugin, 0L, 20L);
    pendingTeleports.put(player.getUniqueId(), task);
  }

  public void performTeleport(Player player, Location location) {
    playSound(player, "teleport-start");
    player.teleport(location);
    // The completion sound plays 5 ticks, a quarter second at 20 ticks per second, after the
    // teleport.
    Bukkit.getScheduler().runTaskLater(plugin, () -> playSound(player, "teleport-complete"), 5L);
  }

  public boolean cancelTeleport(UUID playerUuid) {
    BukkitTask task = pendingTeleports.remove(playerUuid);
    if (task != null) {
      task.cancel();
      return true;
    }
    return false;
  }

  public boolean hasPendingTeleport(UUID playerUuid) {
    return pendingTeleports.containsKey(playerUuid);
  }

  private void playSound(Player player, String soundKey) {
    boolean soundsEnabled = plugin.getConfig().getBoolean("sounds.enabled", true);
    if (!soundsEnabled) {
      return;
    }
    // An empty or missing setting means no sound for that key.
    String soundName = plugin.getConfig().getString("sounds." + soundKey, "");
    if (soundName.isEmpty()) {
      return;
    }
    try {
      // valueOf throws IllegalArgumentException for names that are not Sound constants;
      // upper-casing lets the config use lower case.
      Sound sound = Sound.valueOf(soundName.toUpperCase());
      float volume = (float)plugin.getConfig().getDouble("sounds.volume", 1.0);
      float pitch = (float)plugin.getConfig().getDouble("sounds.pitch", 1.0);
      player.playSound(player.getLocation(), sound, volume, pitch);
    }
    catch (IllegalArgumentException e) {
      // unknown sound name in config: play nothing
    }
  }

  public boolean isOnCooldown(UUID playerUuid, String type) {
    String key = playerUuid.toString() + ":" + type;
    if (!cooldowns.containsKey(key)) {
      return false;
    }
    return System.currentTimeMillis() < cooldowns.get(key);
  }

  public long getCooldownRemaining(UUID playerUuid, String type) {
    String key = playerUuid.toString() + ":" + type;
    if (!cooldowns.containsKey(key)) {
      return 0L;
    }
    // Converted to whole seconds by truncation, so 2500 ms left gives 2.
    return Math.max(0L, (cooldowns.get(key) - System.currentTimeMillis()) / 1000L);
  }

  public void setCooldown(UUID playerUuid, String type) {
    // A missing or non-positive cooldowns.<type> value stores nothing, so that type never goes on
    // cooldown.
    int cooldown = plugin.getConfig().getInt("cooldowns." + type, 0);
    if (cooldown <= 0) {
      return;
    }
    String key = playerUuid.toString() + ":" + type;
    cooldowns.put(key, System.currentTimeMillis() + cooldown * 1000L);
  }
}
