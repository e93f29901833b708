/*
 * Covers teleports with a countdown, warps, homes and the spawn. Setup gives operator alice a warp
 * Base at x 10 and leaves her at x 50, so her x shows whether a teleport happened. Homes and the
 * spawn are inserted straight into the database, since no command writes them. Settings are
 * changed through console /settings, often setting teleport.countdown to 0 so a teleport happens
 * within the command, without ticking.
 */
package com.mivobex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Teleports with their countdown and cooldowns, warps, homes and the spawn.
 */
class TeleportTest extends ServerTest {

    @BeforeEach
    void players() {
        // op is needed for /setwarp; bob, not an operator, is refused later.
        run("join alice", "op alice", "move alice 10 64 10", "alice /setwarp Base", "move alice 50 64 50");
    }

    @Test
    void countdownThenTeleportWithSounds() {
        run("alice /warp Base");
        // 60 ticks cover the three countdown messages, and alice has not moved yet.
        server.tick(60);
        assertSaid("[alice] Teleporting in 3...", "[alice] Teleporting in 2...", "[alice] Teleporting in 1...");
        assertEquals(50.0, x("alice"));
        // The 61st tick teleports her with the first sound; the second sound is expected 5 ticks
        // later.
        server.tick(1);
        assertSaid("[alice] * hears BLOCK_PORTAL_TRIGGER at volume 1.0, pitch 1.0", "[alice] * teleported to world 10.0 64.0 10.0");
        server.tick(5);
        assertSaid("[alice] * hears ENTITY_ENDERMAN_TELEPORT at volume 1.0, pitch 1.0");
    }

    @Test
    void teleportAtOnceWhenCountdownIsZero() {
        // A countdown of 0 teleports during the command and prints no countdown line.
        run("console /settings teleport.countdown 0", "alice /warp Base");
        assertEquals(10.0, x("alice"));
        assertNotSaid("[alice] Teleporting in 0...");
    }

    @Test
    void warpAndSpawnCooldowns() throws Exception {
        // The spawn row is written by hand, as the plugin only reads it.
        insert("INSERT INTO spawn (world, x, y, z) VALUES ('world', 0.5, 70, 0.5)");
        run("console /settings teleport.countdown 0", "console /settings cooldowns.warp 10", "console /settings cooldowns.spawn 10",
                "alice /warp Base", "alice /spawn", "move alice 50 64 50");
        Thread.sleep(5);
        run("alice /warp Base", "alice /spawn");
        // Each command's own 10-second cooldown started at first use. After 5 ms the remaining
        // 9.995 seconds show as 9, once for /warp and once for /spawn.
        assertEquals(2, Collections.frequency(server.getLines(), "[alice] Wait 9 seconds before teleporting again."));
        assertEquals(50.0, x("alice"));
    }

    @Test
    void setwarpReplacesAWarpOfTheSameNameAndIsStored() throws Exception {
        // The repeated /setwarp Base replaces the warp, which now points at x 50.
        run("alice /setwarp Base", "join bob", "bob /setwarp Other");
        assertSaid("[alice] Warp Base set.", "[bob] You do not have permission to do that (mivobex.setwarp).");
        restart();
        run("join alice", "console /settings teleport.countdown 0", "alice /warps", "alice /warp Base");
        assertSaid("[alice] Warps (1): Base");
        // Stays at 50 because Base was re-set at alice's position of x 50, not x 10.
        assertEquals(50.0, x("alice"));
    }

    @Test
    void warpTeleportsAndRefusesUnknownNames() {
        // Warp names are case-sensitive, so base does not find Base.
        run("console /settings teleport.countdown 0", "alice /warp base");
        assertSaid("[alice] Warp base does not exist.");
        assertEquals(50.0, x("alice"));
        run("alice /warp Base");
        assertEquals(10.0, x("alice"));
    }

    @Test
    void warpsListsNamesAndCount() {
        run("alice /setwarp Arena", "alice /warps", "alice /delwarp Arena", "alice /delwarp Base");
        // Listed sorted, with the count.
        assertSaid("[alice] Warps (2): Arena, Base");
        server.getLines().clear();
        run("alice /warps");
        assertSaid("[alice] There are no warps.");
    }

    @Test
    void delwarpDeletesAndRefusesUnknownNames() {
        run("alice /delwarp Base", "alice /delwarp Base", "alice /warp Base");
        assertSaid("[alice] Warp Base deleted.", "[alice] Warp Base does not exist.");
        assertEquals(50.0, x("alice"));
    }

    @Test
    void homesListsHomesWithCurrentAndMax() throws Exception {
        run("join bob", "bob /homes");
        assertSaid("[bob] You have no homes.");
        String alice = server.getPlayer("alice").getUniqueId().toString();
        // Two homes for alice inserted out of order.
        insert("INSERT INTO homes (uuid, name, world, x, y, z) VALUES (?, 'farm', 'world', 1, 64, 1), (?, 'base', 'world', 2, 64, 2)", alice, alice);
        run("alice /homes", "console /settings homes.max-homes 0", "alice /homes");
        assertSaid("[alice] Homes (2/3): base, farm", "[alice] Homes (2/\u221e): base, farm");
    }

    @Test
    void delhomeDeletesByLowerCasedName() throws Exception {
        insert("INSERT INTO homes (uuid, name, world, x, y, z) VALUES (?, 'base', 'world', 2, 64, 2)", server.getPlayer("alice").getUniqueId().toString());
        // BASE deletes the home stored as base, so the name is lower-cased before the lookup; the
        // second call finds nothing.
        run("alice /delhome BASE", "alice /delhome base", "alice /homes");
        assertSaid("[alice] Home base deleted.", "[alice] Home base does not exist.", "[alice] You have no homes.");
    }

    @Test
    void spawnTeleportsToTheStoredSpawn() throws Exception {
        run("alice /spawn");
        // With no spawn row, /spawn only reports it.
        assertSaid("[alice] The spawn is not set.");
        insert("INSERT INTO spawn (world, x, y, z) VALUES ('world', 7.5, 70, 7.5)");
        run("console /settings teleport.countdown 0", "alice /spawn");
        assertEquals(7.5, x("alice"));
    }
}
