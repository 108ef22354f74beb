package pl.syroria.code.objectvariablesstoragemanager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import pl.syroria.code.objectvariablesstoragemanager.storagesystems.DatabaseStorageSystem;

/**
 * The test database: system properties db.url, db.user, db.password, else the environment's
 * DB_URL, DB_USER, DB_PASSWORD, else the local server that .ci/run sets up.
 */
public class Db {

    private static String setting(String property, String fallback) {
        String env = System.getenv(property.toUpperCase().replace('.', '_'));
        return System.getProperty(property, env != null ? env : fallback);
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(setting("db.url", "jdbc:postgresql://127.0.0.1:5432/ovsm_test"),
                setting("db.user", "ovsm"), setting("db.password", "ovsm"));
    }

    public static void execute(Connection c, String sql) throws SQLException {
        try (Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    /**
     * A store on a table that does not exist yet.
     */
    public static DatabaseStorageSystem fresh(Connection c, String table) throws SQLException {
        execute(c, "DROP TABLE IF EXISTS " + table);
        return new DatabaseStorageSystem(c, table);
    }
}
