/*
 * Exercises requests between players. Once accepted and the countdown has run, /tpa moves the
 * requester to the target, and /tpahere moves the target to the requester. Requests are refused
 * for a missing argument, an offline player, oneself, a second request during the cooldown, and a
 * target who turned requests off, which is kept across a restart. Requests end by denial or by
 * expiry. Several tests set a timeout or cooldown to 0 and pause 5 ms, relying on those limits
 * following real time rather than ticks.
 */
package com.mivobex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TeleportRequestTest extends ServerTest {

    @BeforeEach
    void players() {
        // Alice stays at the join spot, x 0.5; bob is moved to x 100, so either x shows who moved.
        run("join alice", "join bob", "move bob 100 64 100");
    }

    @Test
    void tpaAcceptedMovesRequesterToTarget() {
        run("alice /tpa bob");
        assertSaid("[alice] Teleport request sent to bob.", "[bob] alice wants to teleport to you. [Accept] [Deny]");
        run("bob /tpaccept");
        assertSaid("[bob] You accepted the teleport request from alice.", "[alice] bob accepted your teleport request.");
        // 61 ticks is the 60-tick countdown plus the tick that teleports, as traced in
        // TeleportTest.
        server.tick(61);
        assertEquals(100.0, x("alice"));
        assertEquals(100.0, x("bob"));
    }

    @Test
    void tpahereAcceptedMovesTargetToRequester() {
        run("alice /tpahere bob");
        assertSaid("[alice] Request sent: bob is asked to teleport to you.", "[bob] alice wants you to teleport to them. [Accept] [Deny]");
        run("bob /tpaccept");
        server.tick(61);
        // Bob comes to alice's x 0.5 and alice stays put.
        assertEquals(0.5, x("bob"));
        assertEquals(0.5, x("alice"));
    }

    @Test
    void tpaRefusals() throws Exception {
        // The second /tpa bob follows the first after a 5 ms pause, so it falls inside the
        // cooldown.
        run("alice /tpa", "alice /tpa carol", "alice /tpa alice", "alice /tpa bob");
        Thread.sleep(5);
        run("alice /tpa bob");
        assertSaid("[alice] Usage: /tpa <player>", "[alice] Player carol is not online.",
                "[alice] You cannot send a teleport request to yourself.",
                "[alice] Wait 4 seconds before sending another request.");
    }

    @Test
    void tpatoggleTurnsRequestsOffAndOnAndIsStored() throws Exception {
        run("bob /tpatoggle");
        assertSaid("[bob] You no longer receive teleport requests.");
        // After the restart the refusal proves the toggle was stored in the database.
        restart();
        run("join alice", "join bob", "alice /tpa bob");
        assertSaid("[alice] bob does not accept teleport requests.");
        run("bob /tpatoggle", "alice /tpa bob");
        assertSaid("[bob] You now receive teleport requests.", "[alice] Teleport request sent to bob.");
    }

    @Test
    void tpacceptRefusals() throws Exception {
        // A cooldown of 0 lets alice send again later in the test. The request outlives her quit,
        // and accepting it reports the player, shown as Unknown, as not online.
        run("bob /tpaccept", "console /settings tpa.cooldown 0", "alice /tpa bob", "quit alice", "bob /tpaccept");
        assertSaid("[bob] You have no pending teleport request.", "[bob] Player Unknown is not online.");

        // With a timeout of 0, the pause lets the request expire before it is accepted, and alice
        // stays at x 0.5.
        run("join alice", "console /settings tpa.timeout 0", "alice /tpa bob");
        Thread.sleep(5);
        run("bob /tpaccept");
        assertSaid("[bob] The teleport request between you and alice has expired.");
        server.tick(61);
        assertEquals(0.5, x("alice"));
    }

    @Test
    void tpdenyTellsBoth() {
        run("alice /tpa bob", "bob /tpdeny");
        assertSaid("[bob] You denied the teleport request.", "[alice] bob denied your teleport request.");
        // Cleared so the next assertion can only match output of the later /tpaccept.
        server.getLines().clear();
        run("bob /tpaccept");
        assertSaid("[bob] You have no pending teleport request.");
    }

    @Test
    void expiryTaskDropsOldRequestsOnly() throws Exception {
        run("console /settings tpa.cooldown 0", "alice /tpa bob");
        // 1200 ticks pass in far less than the default timeout of real time, so the request must
        // survive.
        server.tick(1200);
        assertNotSaid("[bob] The teleport request from alice has expired.");

        // With timeout 0 and the pause, the same 1200 ticks let the expiry task tell both players
        // and drop the request.
        run("console /settings tpa.timeout 0", "alice /tpa bob");
        Thread.sleep(5);
        server.tick(1200);
        assertSaid("[alice] The teleport request between you and bob has expired.",
                "[bob] The teleport request from alice has expired.");
        run("bob /tpaccept");
        assertSaid("[bob] You have no pending teleport request.");
    }
}
