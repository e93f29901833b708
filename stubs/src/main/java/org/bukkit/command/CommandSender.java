// Stand-in for the game server's plugin API (see README): whoever types a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String name);
}
