// Stand-in for the game server's plugin API (see README): the sounds that config.yml names.
package org.bukkit;

public enum Sound {
    BLOCK_PORTAL_TRIGGER,
    ENTITY_ENDERMAN_TELEPORT
}
