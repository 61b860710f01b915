/*
 * Checks that start-up copies both config files, creates no libs folder, registers report and
 * reports, creates the three tables and sets the bot status. It also checks that stopping shuts
 * the bot down and ends the plug-in's database connections.
 */
package team.yogurt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartStopTest extends PluginTest {

    @Test
    void startPreparesEverythingAndStopClosesIt() throws Exception {
        // Nothing has reset the capture yet, so it still holds everything start-up printed.
        String started = output.toString(StandardCharsets.UTF_8);
        assertFalse(started.contains("Exception"), started);
        assertTrue(new File(data, "mysql.yml").isFile());
        assertTrue(new File(data, "report.yml").isFile());
        assertFalse(new File(data, "libs").exists());
        assertEquals("report, reports", proxy.getPluginManager().getCommands().stream().map(Map.Entry::getKey).sorted().collect(Collectors.joining(", ")));
        assertEquals("reported_users, toggled_users, users", query("SHOW TABLES"));
        assertTrue(started.contains("[discord] activity PLAYING watching reports"), started);
        assertTrue(started.contains("Enabled plugin PandoraReports"), started);

        output.reset();
        proxy.stop();
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("[discord] shut down"));
        String open = "";
        // Polls up to 50 times, 100 ms apart (about 5 s), until no other connection of user
        // pandora remains; ID <> CONNECTION_ID() leaves out the test's own connection.
        for (int i = 0; i < 50 && !open.equals("0"); i++) {
            Thread.sleep(100);
            open = query("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = 'pandora' AND ID <> CONNECTION_ID()");
        }
        assertEquals("0", open);
    }
}
