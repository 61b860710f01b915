package team.yogurt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import bungee.StandInProxy;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Loads the packaged plug-in into the stand-in host, once for each test class (each runs in its
 * own JVM), against the database that the shipped mysql.yml names, starting from no tables.
 */
abstract class PluginTest {
    static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    static StandInProxy proxy;
    static File data;
    static Connection db;

    @BeforeAll
    static void start() throws Exception {
        start(null);
    }

    /**
     * As start(); a token given is first written into report.yml as the Discord bot token.
     */
    static void start(String token) throws Exception {
        Configuration mysql = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File("src/main/resources/mysql.yml")).getSection("mysql");
        db = DriverManager.getConnection("jdbc:mysql://" + mysql.getString("host") + ":" + mysql.getInt("port") + "/" + mysql.getString("database") + mysql.getString("extra"), mysql.getString("username"), mysql.getString("password"));
        db.createStatement().execute("DROP TABLE IF EXISTS users, toggled_users, reported_users");
        Path plugins = Files.createTempDirectory("plugins");
        Files.copy(Path.of(System.getProperty("pluginJar")), plugins.resolve("PandoraReports.jar"));
        data = plugins.resolve("PandoraReports").toFile();
        if (token != null) {
            data.mkdirs();
            Files.writeString(data.toPath().resolve("report.yml"), Files.readString(Path.of("src/main/resources/report.yml")).replace("'BOT-TOKEN'", "'" + token + "'"));
        }
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        proxy = StandInProxy.start(plugins.toFile());
    }

    @BeforeEach
    void emptyTables() throws SQLException {
        for (String table : List.of("users", "toggled_users", "reported_users")) {
            db.createStatement().execute("TRUNCATE " + table);
        }
    }

    /**
     * Types the lines into the host and returns all it printed meanwhile.
     */
    static String type(String... lines) {
        output.reset();
        for (String line : lines) {
            proxy.type(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * The rows the query returns, columns joined by | and rows by ", ".
     */
    static String query(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        ResultSet rs = db.createStatement().executeQuery(sql);
        while (rs.next()) {
            List<String> row = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.add(rs.getString(i));
            }
            rows.add(String.join("|", row));
        }
        return String.join(", ", rows);
    }
}
