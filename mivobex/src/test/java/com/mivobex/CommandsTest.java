/*
 * Each test starts from a fresh server and empty folder, types console lines and checks the
 * collected output. Player-only commands must refuse the console, and database calls must fail
 * after stop. /gametime must map ticks to a clock and part of day, and the inventory commands must
 * open views of the expected type and size. /settings must validate values, keep them across a
 * restart, reload a file edited outside the plugin, and offer completions to operators.
 */
package com.mivobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Start and stop, /gametime, /grindstone, /wastebin and /settings.
 */
class CommandsTest extends ServerTest {

    @Test
    void startRegistersCommandsAndStopClosesTheDatabase() {
        // Both files appear in plugins/MivoBex during the plugin's start.
        assertTrue(new File(folder, "plugins/MivoBex/config.yml").isFile());
        assertTrue(new File(folder, "plugins/MivoBex/database.db").isFile());
        for (String command : new String[] {"afk", "delhome", "delwarp", "gametime", "grindstone", "homes", "setwarp", "spawn",
                "tpa", "tpahere", "tpatoggle", "tpaccept", "tpdeny", "warp", "warps", "wastebin"}) {
            run("console /" + command);
        }
        // Exactly 16, one per name in the array, so a command that answers the console differently
        // or twice changes the count.
        assertEquals(16, Collections.frequency(server.getLines(), "[CONSOLE] Only players can use this command!"));
        run("console /settings");
        assertSaid("[CONSOLE] Usage: /settings <key> <value> or /settings reload");

        server.stop();
        // Shows that onDisable closed the connection: the next query's SQLException comes back
        // wrapped.
        assertThrows(IllegalStateException.class, () -> plugin.getDatabaseManager().isAFK(UUID.randomUUID()));
    }

    @Test
    void gametimeShowsDayClockAndPartOfDay() {
        // assertSaid ignores order. The expected lines put tick 0 at 06:00, with 1000 ticks an
        // hour and 24000 a day: 6000 is 12:00, 12000 is 18:00, and 18000 is 00:00 of day 0. 30500
        // is day 1 (30500 / 24000), 6500 ticks past 06:00, giving 12:30.
        run("join alice", "alice /gametime", "time 6000", "alice /gametime", "time 12000", "alice /gametime",
                "time 18000", "alice /gametime", "time 30500", "alice /gametime");
        assertSaid("[alice] world: day 0, 06:00 (morning)", "[alice] world: day 0, 12:00 (afternoon)",
                "[alice] world: day 0, 18:00 (evening)", "[alice] world: day 0, 00:00 (night)",
                "[alice] world: day 1, 12:30 (afternoon)");
    }

    @Test
    void grindstoneOpensUnlessTurnedOff() {
        run("join alice", "alice /grindstone");
        // The starred line is printed by the test server when a view opens: the type, its size 3
        // and its title.
        assertSaid("[alice] * opens GRINDSTONE 3 \"GRINDSTONE\"", "[alice] Grindstone opened.");
        // The setting takes effect at once, without a restart.
        run("console /settings commands.grindstone false", "alice /grindstone");
        assertSaid("[alice] This command is turned off.");
    }

    @Test
    void wastebinOpensAnEmptyChest() {
        run("join alice", "alice /wastebin");
        assertSaid("[alice] * opens CHEST 27 \"Wastebin\"", "[alice] Wastebin opened.");
    }

    @Test
    void settingsStoresValidValuesAndRefusesOthers() throws Exception {
        // 30 is accepted; -1 and the non-number "soon" are refused for tpa.timeout. FALSE in upper
        // case is accepted as a boolean. An unknown key is refused.
        run("console /settings tpa.timeout 30", "console /settings tpa.timeout -1", "console /settings tpa.timeout soon",
                "console /settings sounds.volume 0.5", "console /settings afk.broadcast FALSE", "console /settings nothing.here 1");
        assertSaid("[CONSOLE] Setting tpa.timeout set to 30.", "[CONSOLE] Invalid value for tpa.timeout: -1.",
                "[CONSOLE] Invalid value for tpa.timeout: soon.", "[CONSOLE] Unknown setting: nothing.here.");
        restart();
        // Read after a restart with a default of 0, so 30 proves it was written to config.yml on
        // disk.
        assertEquals(30, plugin.getConfig().getInt("tpa.timeout", 0));
        assertEquals(0.5, plugin.getConfig().getDouble("sounds.volume", 0));
        assertEquals(false, plugin.getConfig().getBoolean("afk.broadcast", true));
    }

    @Test
    void settingsReloadRereadsTheFile() throws Exception {
        File config = new File(folder, "plugins/MivoBex/config.yml");
        // Relies on the default config containing "max-homes: 3"; if it does not, the replace does
        // nothing and the assertion fails.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("max-homes: 3", "max-homes: 7"));
        run("console /settings reload");
        assertSaid("[CONSOLE] Settings reloaded.");
        assertEquals(7, plugin.getConfig().getInt("homes.max-homes", 0));
    }

    @Test
    void settingsTabCompletesKeysAndSwitches() {
        // Before op, completion is empty. After op, the prefix tpa gives the two tpa settings, a
        // boolean key offers true and false, and a numeric key offers nothing.
        run("join alice", "alice tab /settings tpa", "op alice", "alice tab /settings tpa", "alice tab /settings afk.broadcast ",
                "alice tab /settings tpa.timeout ");
        assertSaid("[alice] tab: ", "[alice] tab: tpa.timeout, tpa.cooldown", "[alice] tab: true, false");
        // Checks the last line because an empty completion already appeared earlier, from the
        // non-op attempt.
        assertEquals("[alice] tab: ", server.getLines().get(server.getLines().size() - 1));
    }
}
