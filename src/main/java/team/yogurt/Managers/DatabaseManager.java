package team.yogurt.Managers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * One JDBC connection, opened at construction. When it fails, the error is printed and
 * isConnected() stays false.
 */
public abstract class DatabaseManager {
    private Connection connection;

    public DatabaseManager(String username, String password, String database, String host, int port, String extra) {
        try {
            // Loaded by name so that the driver is found in the plugin's own jar. This driver keeps
            // the ZEROFILL padding of report ids (0001) and takes jdbc:mysql: addresses.
            Class.forName("org.mariadb.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database + extra, username, password);
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return connection != null;
    }

    public Connection getConnection() {
        return connection;
    }

    public void disconnect() {
        if (isConnected()) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
