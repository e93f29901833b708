// Stand-in for the game server's plugin API (see README): the one world, whose time advances a tick at a time.
package org.bukkit;

public class World {

    private final String name;
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
