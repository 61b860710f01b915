/*
 * Covers what the plug-in does on login: each player gets a users row and each staff member a
 * toggled_users row, and staff who connect to lobby are told how many reports are open.
 */
package team.yogurt;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ListenerTest extends PluginTest {

    @Test
    void loginRecordsPlayersAndStaffNotifications() throws Exception {
        // Alice's second join brings a new uuid, and her users row takes it rather than gaining a
        // second row, while her toggle-off survives the rejoin. Bob has no uuid=, so he gets the
        // offline-mode uuid made from his name, and he has no toggled_users row because he lacks
        // report.staff.
        type("join Alice lobby report.staff", "join Bob lobby", "Alice reports toggle",
                "join Alice lobby uuid=123e4567-e89b-12d3-a456-426614174000 report.staff");
        assertEquals("Alice|123e4567-e89b-12d3-a456-426614174000|0, Bob|faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b|0",
                query("SELECT username, uuid, reports FROM users ORDER BY username"));
        assertEquals("Alice|false", query("SELECT username, istoggled FROM toggled_users"));
    }

    @Test
    void staffOnAListedServerHearOfOpenReports() {
        type("join Bob lobby report.use", "join Alice survival", "Bob report Alice spam", "Bob report Alice fly",
                "console reports close #0001", "Bob report Alice x");
        // Reports #0001 to #0003 were made and #0001 closed, hence 2 open; Sam is staff but on
        // survival, and Tim is on lobby without report.staff.
        String out = type("join Root lobby report.staff", "join Sam survival report.staff", "join Tim lobby");
        assertTrue(out.contains("[Root] [Reports] There are 2 open reports\n"), out);
        assertFalse(out.contains("[Sam]") || out.contains("[Tim]"), out);
    }

    @Test
    void simultaneousLoginsEachRecordTheirPlayer() throws Exception {
        type("join Zed lobby");
        PrintStream err = System.err;
        // printStackTrace writes to System.err, so this sends it into the captured output for the
        // Exception check.
        System.setErr(System.out);
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            String name = "P" + t + "x";
            threads.add(new Thread(() -> IntStream.range(0, 300).forEach(i -> proxy.type("join " + name + i + " lobby report.staff"))));
        }
        threads.forEach(Thread::start);
        for (Thread thread : threads) {
            thread.join();
        }
        System.setErr(err);
        String out = output.toString(StandardCharsets.UTF_8);
        assertFalse(out.contains("Exception"), out);
        // The 1200 threaded joins plus Zed give 1201 users; Zed lacks report.staff, so
        // toggled_users holds 1200.
        assertEquals("1201|1200", query("SELECT (SELECT COUNT(*) FROM users), (SELECT COUNT(*) FROM toggled_users)"));
    }
}
