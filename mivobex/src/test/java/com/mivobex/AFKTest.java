/*
 * Drives AFK through console lines. It checks the /afk toggle and its messages, the flag surviving
 * a restart, and afk.broadcast false silencing the notice to others. Movement ends AFK only past a
 * threshold: x 0.5 to 0.9 does not, 1.5 does. With a 300-second timeout, checks fall at ticks 6000
 * and 12000. Alice, still throughout, is marked at the first check; bob, who moved at tick 3000,
 * only at the second.
 */
package com.mivobex;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AFKTest extends ServerTest {

    @BeforeEach
    void players() {
        run("join alice", "join bob");
    }

    @Test
    void afkTogglesAndBroadcastsAndIsStored() throws Exception {
        run("alice /afk");
        assertSaid("[alice] You are now AFK.", "[bob] alice is now AFK.");
        restart();
        run("join alice", "join bob", "alice /afk");
        assertSaid("[alice] You are no longer AFK.", "[bob] alice is no longer AFK.");

        run("console /settings afk.broadcast false", "alice /afk");
        assertSaid("[alice] You are now AFK.");
        assertNotSaid("[bob] alice is now AFK.");
    }

    @Test
    void movingToAnotherBlockEndsAFK() {
        run("alice /afk", "move alice 0.9 70 0.9");
        assertNotSaid("[alice] You moved, so you are no longer AFK.");
        run("move alice 1.5 70 0.9");
        assertSaid("[alice] You moved, so you are no longer AFK.", "[bob] alice is no longer AFK.");
    }

    @Test
    void standingStillThroughACheckSetsAFK() {
        server.tick(3000);
        run("move bob 5 64 5");
        server.tick(3000);
        assertSaid("[alice] You are now AFK.", "[bob] alice is now AFK.");
        assertNotSaid("[bob] You are now AFK.");
        server.tick(6000);
        assertSaid("[bob] You are now AFK.");
    }
}
