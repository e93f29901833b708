// Stand-in for the game server's plugin API (see README): the one world, whose time advances a tick at a time.
package org.bukkit;

public class World {

    private final String name;
    private long fullTime;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The ticks since the world began, over all its days. */
    public long getFullTime() {
        return fullTime;
    }

    public void setFullTime(long time) {
        this.fullTime = time;
    }
}
