// Stand-in for the game server's plugin API (see README): an online player. What reaches the player is
// printed with the player's name; nothing is sent over a network.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender, Audience {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private Location location;
    private boolean op;
    private boolean online = true;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        // An offline-mode server derives the same UUID from the same name at every join.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Server getServer() {
        return server;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOnline() {
        return online;
    }

    public void quit() {
        online = false;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** A permission that plugin.yml gives by default to everyone (true) or to operators (op, also when undeclared). */
    @Override
    public boolean hasPermission(String permission) {
        return switch (server.getPermissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }

    /** The player walks to another place: listeners hear of it first. */
    public void move(Location to) {
        server.getPluginManager().callEvent(new PlayerMoveEvent(this, location, to));
        location = to;
    }

    /**
     * Always returns true and fires no teleport event, unlike Bukkit, where a listener can cancel
     * the teleport and the call then returns false.
     */
    public boolean teleport(Location location) {
        this.location = location;
        server.print("[" + name + "] * teleported to " + location);
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] * hears " + sound + " at volume " + volume + ", pitch " + pitch);
    }

    public void openInventory(Inventory inventory) {
        server.print("[" + name + "] * opens " + inventory);
    }
}
