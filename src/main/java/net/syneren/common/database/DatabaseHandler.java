package net.syneren.common.database;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import net.syneren.common.utils.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * JDBC access from the "database" section of the plug-in config. An empty url means an H2 file
 * database in the plug-in's data folder, in MySQL mode.
 */
public class DatabaseHandler {

    private final String url;
    private final String user;
    private final String password;
    private final String table;

    /**
     * Creates the tables of /schema.sql that are missing ("%table%" stands for the configured
     * table). A failure is logged; connections asked for later fail with their own SQLException.
     */
    public DatabaseHandler(JavaPlugin plugin) {
        final FileConfiguration config = plugin.getConfig();
        final String url = config.getString("database.url", "");
        this.url = url.isEmpty()
                ? "jdbc:h2:" + new File(plugin.getDataFolder(), "database").getAbsolutePath() + ";MODE=MySQL"
                : url;
        this.user = config.getString("database.user", "sa");
        this.password = config.getString("database.password", "");
        this.table = config.getString("database.table", "members");
        try {
            // Registers the driver with DriverManager, which may not see the plug-in's class loader.
            Class.forName(config.getString("database.driver", "org.h2.Driver"));
            createTables();
        } catch (ClassNotFoundException | IOException | SQLException e) {
            e.printStackTrace();
            Logger.red("Could not set up the database at " + this.url);
        }
    }

    private void createTables() throws IOException, SQLException {
        final String schema;
        try (InputStream in = DatabaseHandler.class.getResourceAsStream("/schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Connection c = getConnection(); Statement statement = c.createStatement()) {
            for (final String sql : schema.replace("%table%", table).split(";")) {
                if (!sql.isBlank()) statement.execute(sql);
            }
        }
    }

    /**
     * The table of per-user rows, keyed by user_id.
     */
    public String getTable() {
        return table;
    }

    /**
     * A new connection, owned and closed by the caller; safe from any thread.
     */
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * The id of the users row of this UUID, inserted when missing. A new non-null name is stored.
     */
    public synchronized int getUserId(UUID uuid, String name) throws SQLException {
        try (Connection c = getConnection()) {
            final PreparedStatement select = c.prepareStatement("SELECT id, name FROM users WHERE uuid = ?");
            select.setString(1, uuid.toString());
            final ResultSet rs = select.executeQuery();
            if (rs.next()) {
                final int id = rs.getInt("id");
                if (name != null && !name.equals(rs.getString("name"))) {
                    final PreparedStatement update = c.prepareStatement("UPDATE users SET name = ? WHERE id = ?");
                    update.setString(1, name);
                    update.setInt(2, id);
                    update.executeUpdate();
                }
                return id;
            }
            final PreparedStatement insert = c.prepareStatement("INSERT INTO users (uuid, name) VALUES (?, ?)",
                    Statement.RETURN_GENERATED_KEYS);
            insert.setString(1, uuid.toString());
            insert.setString(2, name);
            insert.executeUpdate();
            final ResultSet keys = insert.getGeneratedKeys();
            keys.next();
            return keys.getInt(1);
        }
    }

    /**
     * The id of the newest users row stored under this name (any case), or null when none is.
     */
    public Integer getUserIdByName(String name) throws SQLException {
        try (Connection c = getConnection()) {
            final PreparedStatement select = c.prepareStatement(
                    "SELECT id FROM users WHERE LOWER(name) = LOWER(?) ORDER BY id DESC LIMIT 1");
            select.setString(1, name);
            final ResultSet rs = select.executeQuery();
            return rs.next() ? rs.getInt("id") : null;
        }
    }

}
