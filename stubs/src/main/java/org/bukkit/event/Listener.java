// Stand-in for the game server's plugin API (see README).
package org.bukkit.event;

public interface Listener {
}
