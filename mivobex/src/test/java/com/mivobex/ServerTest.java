/*
 * Base for the plugin tests. Each test gets a new temporary folder and a new server that loads the
 * plugin from the test classpath, and the server is stopped after the test. Console output goes to
 * a discarding stream, and assertions read the server's kept lines instead. restart reuses the
 * folder, so config.yml and the database persist, which is how tests check that something is
 * stored.
 */
package com.mivobex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin into the stand-in server, in a folder of its own, and types console lines.
 */
abstract class ServerTest {

    @TempDir
    File folder;
    Server server;
    MivoBex plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(OutputStream.nullOutputStream()));
        // The test class loader finds plugin.yml and the main class among the main resources.
        plugin = (MivoBex) server.loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        // Runs onDisable, which closes the plugin's database connection.
        server.stop();
    }

    void restart() throws Exception {
        server.stop();
        // The new server keeps its own line list, so assertSaid after a restart sees only lines
        // printed since then.
        start();
    }

    void run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
    }

    void assertSaid(String... lines) {
        for (String line : lines) {
            // Matches whole lines only; order and repeats are not checked.
            assertTrue(server.getLines().contains(line), () -> "no \"" + line + "\" in " + server.getLines());
        }
    }

    void assertNotSaid(String line) {
        assertFalse(server.getLines().contains(line), () -> "\"" + line + "\" in " + server.getLines());
    }

    double x(String player) {
        return server.getPlayer(player).getLocation().getX();
    }

    /** Writes a row into the plugin's database by hand, as the README tells for homes and the spawn. */
    void insert(String sql, Object... params) throws Exception {
        // A second connection to the same file the plugin holds open.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "plugins/MivoBex/database.db"));
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.executeUpdate();
        }
    }
}
