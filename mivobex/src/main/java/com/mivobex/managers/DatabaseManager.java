/*
 * Wraps a single JDBC connection that the constructor opens and close ends. Every read and write
 * is a parameterised statement built by prepare and run by query or update, which turn
 * SQLException into IllegalStateException naming the SQL. Reads pass the ResultSet to a RowReader
 * lambda that builds the answer: a first-row flag, a list of names or a Location. Player flags are
 * written with upserts keyed on the uuid, so the first write creates the row with the other column
 * at its default. Once close has run, every call fails.
 */
package com.mivobex.managers;

import com.mivobex.MivoBex;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Keeps the plugin's data in database.db, an SQLite file in the plugin's data folder. Players' flags
 * and warps are written here; homes and the spawn are only read, from rows written by hand.
 */
public class DatabaseManager {

    private final MivoBex plugin;
    /**
     * Shared by all methods for the plugin's lifetime; each statement is opened and closed per
     * call.
     */
    private final Connection connection;

    /**
     * Opens the database and creates its tables when they are missing.
     */
    public DatabaseManager(MivoBex plugin) {
        this.plugin = plugin;
        // SQLite creates the database file but not missing folders, so the data folder must exist
        // before connecting.
        plugin.getDataFolder().mkdirs();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "database.db"));
            try (Statement statement = connection.createStatement()) {
                // The defaults matter. A row created by setAFK alone keeps tpa_enabled at 1, and a
                // row created by setTPAEnabled alone has afk at 0.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS players (uuid TEXT PRIMARY KEY,"
                        + " afk INTEGER NOT NULL DEFAULT 0, tpa_enabled INTEGER NOT NULL DEFAULT 1)");
                // The key (uuid, name) allows one home per name per player. Yaw and pitch default
                // to 0, so hand-written rows may leave them out.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS homes (uuid TEXT NOT NULL, name TEXT NOT NULL,"
                        + " world TEXT NOT NULL, x REAL NOT NULL, y REAL NOT NULL, z REAL NOT NULL,"
                        + " yaw REAL NOT NULL DEFAULT 0, pitch REAL NOT NULL DEFAULT 0, PRIMARY KEY (uuid, name))");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS warps (name TEXT PRIMARY KEY,"
                        + " world TEXT NOT NULL, x REAL NOT NULL, y REAL NOT NULL, z REAL NOT NULL,"
                        + " yaw REAL NOT NULL DEFAULT 0, pitch REAL NOT NULL DEFAULT 0)");
                // There is no key, so several rows may exist; hasSpawn and getSpawn look only at
                // the first row SQLite returns.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS spawn (world TEXT NOT NULL,"
                        + " x REAL NOT NULL, y REAL NOT NULL, z REAL NOT NULL,"
                        + " yaw REAL NOT NULL DEFAULT 0, pitch REAL NOT NULL DEFAULT 0)");
            }
        } catch (SQLException e) {
            // Propagates out of onEnable through the constructor call there.
            throw new IllegalStateException("Could not open the database", e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException("Could not close the database", e);
        }
    }

    public boolean isAFK(UUID uuid) {
        // A player with no row is not AFK. getBoolean reads the stored 0 or 1 as false or true.
        return query("SELECT afk FROM players WHERE uuid = ?", rows -> rows.next() && rows.getBoolean(1), uuid.toString());
    }

    public void setAFK(UUID uuid, boolean afk) {
        // excluded is the row that failed to insert, so for an existing uuid only afk changes and
        // tpa_enabled keeps its value.
        update("INSERT INTO players (uuid, afk) VALUES (?, ?) ON CONFLICT (uuid) DO UPDATE SET afk = excluded.afk",
                uuid.toString(), afk);
    }

    /**
     * True for a player who never turned requests off.
     */
    public boolean isTPAEnabled(UUID uuid) {
        // The default is the reverse of isAFK: no row gives true, otherwise the stored flag is
        // returned.
        return query("SELECT tpa_enabled FROM players WHERE uuid = ?", rows -> !rows.next() || rows.getBoolean(1), uuid.toString());
    }

    public void setTPAEnabled(UUID uuid, boolean enabled) {
        // Same upsert as setAFK, but it changes only tpa_enabled and keeps afk.
        update("INSERT INTO players (uuid, tpa_enabled) VALUES (?, ?) ON CONFLICT (uuid) DO UPDATE SET tpa_enabled = excluded.tpa_enabled",
                uuid.toString(), enabled);
    }

    public List<String> getHomes(UUID uuid) {
        // Returns an empty list when the player has no homes. Results are sorted by name, so homes
        // farm and base come back as [base, farm].
        return query("SELECT name FROM homes WHERE uuid = ? ORDER BY name", DatabaseManager::names, uuid.toString());
    }

    public boolean hasHome(UUID uuid, String name) {
        // SELECT 1 only tests whether a row exists. = compares TEXT case-sensitively, so "Base"
        // does not match a home named "base".
        return query("SELECT 1 FROM homes WHERE uuid = ? AND name = ?", ResultSet::next, uuid.toString(), name);
    }

    public void deleteHome(UUID uuid, String name) {
        // Deleting a home that does not exist changes nothing and raises no error.
        update("DELETE FROM homes WHERE uuid = ? AND name = ?", uuid.toString(), name);
    }

    /**
     * Saves the warp, replacing one of the same name; names keep their case.
     */
    public void setWarp(String name, Location location) {
        // INSERT OR REPLACE removes any row with that name and inserts the new one, so every
        // column is overwritten. The location must have a world, and yaw and pitch are bound as
        // floats.
        update("INSERT OR REPLACE INTO warps (name, world, x, y, z, yaw, pitch) VALUES (?, ?, ?, ?, ?, ?, ?)",
                name, location.getWorld().getName(), location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch());
    }

    public Location getWarp(String name) {
        // Exact, case-sensitive match, so "base" does not find a warp saved as "Base". Also
        // returns null when the warp's world is not loaded.
        return query("SELECT world, x, y, z, yaw, pitch FROM warps WHERE name = ?", this::location, name);
    }

    public boolean hasWarp(String name) {
        // Unlike getWarp, this is true even when the warp's world is not loaded.
        return query("SELECT 1 FROM warps WHERE name = ?", ResultSet::next, name);
    }

    public List<String> getWarps() {
        // Uses SQLite's default byte-wise ordering, so upper-case names sort before lower-case
        // ones ("Zone" before "arena").
        return query("SELECT name FROM warps ORDER BY name", DatabaseManager::names);
    }

    public void deleteWarp(String name) {
        update("DELETE FROM warps WHERE name = ?", name);
    }

    public boolean hasSpawn() {
        // True when the table holds any row.
        return query("SELECT 1 FROM spawn", ResultSet::next);
    }

    public Location getSpawn() {
        // Null when there is no row or its world is not loaded.
        return query("SELECT world, x, y, z, yaw, pitch FROM spawn", this::location);
    }

    /**
     * The first row's place, or null when there is no row or its world is not loaded.
     */
    private Location location(ResultSet rows) throws SQLException {
        if (!rows.next()) {
            return null;
        }
        // The world is looked up by its stored name; a name the server does not know gives null
        // below.
        World world = plugin.getServer().getWorld(rows.getString("world"));
        if (world == null) {
            return null;
        }
        return new Location(world, rows.getDouble("x"), rows.getDouble("y"), rows.getDouble("z"),
                rows.getFloat("yaw"), rows.getFloat("pitch"));
    }

    /**
     * Reads column 1 of every row in result order.
     */
    private static List<String> names(ResultSet rows) throws SQLException {
        List<String> names = new ArrayList<>();
        while (rows.next()) {
            names.add(rows.getString(1));
        }
        return names;
    }

    /**
     * Works like a Function but may throw SQLException, so method references such as
     * ResultSet::next fit.
     */
    private interface RowReader<T> {
        T read(ResultSet rows) throws SQLException;
    }

    private <T> T query(String sql, RowReader<T> reader, Object... params) {
        // The reader starts before the first row and must call next itself. The statement and
        // ResultSet close as soon as it returns, so the reader must not keep the ResultSet.
        try (PreparedStatement statement = prepare(sql, params); ResultSet rows = statement.executeQuery()) {
            return reader.read(rows);
        } catch (SQLException e) {
            // The message carries the SQL text but not the bound values.
            throw new IllegalStateException("Database query failed: " + sql, e);
        }
    }

    private void update(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            // The count of changed rows is not used.
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException("Database update failed: " + sql, e);
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        // Returned open; query and update own it and close it with try-with-resources.
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameter indexes start at 1, so params[0] fills the first ?. Values bind in
            // placeholder order, for example setWarp's seven values.
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
