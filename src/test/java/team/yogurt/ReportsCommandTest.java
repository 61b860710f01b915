/*
 * Tests each /reports subcommand: help, toggle, get, close, clear and closeall. Every test starts
 * from the two open reports made first, #0001 by Bob on Alice and #0002 by Bob on Root. Alice and
 * Root are both staff with report.log, and only Root has report.admin.
 */
package team.yogurt;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReportsCommandTest extends PluginTest {

    /**
     * PluginTest's emptyTables runs before this, since JUnit runs a superclass's BeforeEach first,
     * so these reports get #0001 and #0002.
     */
    @BeforeEach
    void staffAndTwoReports() {
        type("join Alice lobby report.use report.staff report.log", "join Root lobby report.staff report.admin",
                "join Bob lobby report.use", "Bob report Alice fly hack", "Bob report Root spam");
    }

    @Test
    void helpListsTheSubcommands() {
        assertEquals("[Alice] Commands:\n[Alice]  \n[Alice] /reports toggle - Enable or disable notifications\n"
                + "[Alice] /reports get <ID> - Get a report by ID\n[Alice] /reports close <ID> - Close a report by ID\n"
                + "[Alice] /reports clear - clear the reports list\n[Alice] /reports closeall - close all reports\n", type("Alice reports"));
    }

    @Test
    void toggleFlipsNotifications() throws Exception {
        assertEquals("[Alice] Report notifications disabled\n", type("Alice reports toggle"));
        assertEquals("false", query("SELECT istoggled FROM toggled_users WHERE username = 'Alice'"));
        assertEquals("[Alice] Report notifications enabled\n", type("Alice reports toggle"));
        assertEquals("true", query("SELECT istoggled FROM toggled_users WHERE username = 'Alice'"));
        // An extra word gets the usage line and leaves the flag as it was, true.
        assertEquals("[Alice] Please, use /reports toggle\n", type("Alice reports toggle now"));
        // Root got a row, set to true, when he joined as staff.
        assertEquals("Alice|true, Root|true", query("SELECT username, istoggled FROM toggled_users ORDER BY username"));
    }

    @Test
    void getShowsEveryFieldAndACloseButton() throws Exception {
        // The date is read back from the table because it is set when Bob reports.
        String date = query("SELECT date FROM reported_users WHERE reportid = 1");
        assertEquals("[Alice] Report #0001 (" + date + ")\n[Alice] Reporter: Bob Target: Alice\n[Alice] Reason: fly hack\n"
                + "[Alice] Closed by: none Message: none\n"
                + "[Alice] [Close report] {click /reports close #0001} {hover Click to close this report}\n", type("Alice reports get #0001"));
    }

    @Test
    void getAndCloseRefuseBadIds() throws Exception {
        for (String command : new String[]{"get", "close"}) {
            // get and close give the same three refusals: a missing leading #, an unknown ID, or
            // no ID at all.
            assertEquals("[Alice] Report IDs start with #, e.g. #0001\n", type("Alice reports " + command + " 0001"));
            assertEquals("[Alice] No report has that ID\n", type("Alice reports " + command + " #0099"));
            assertEquals("[Alice] Usage: /reports <get|close> <ID>\n", type("Alice reports " + command));
        }
        // Only get is checked for extra words, since close takes them as its reason.
        assertEquals("[Alice] A report ID has no spaces\n", type("Alice reports get #0001 #0002"));
        // Both reports are still open after all these refusals.
        assertEquals("null, null", query("SELECT closedby FROM reported_users"));
    }

    @Test
    void closeStoresTheCloserAndReason() throws Exception {
        String out = type("Alice reports close #0001 checked it");
        assertTrue(out.contains("[Alice] Report #0001 closed by Alice: checked it\n"), out);
        assertTrue(out.contains("\"name\":\"Report #0001\",\"value\":\"Closed by Alice: checked it\""), out);
        // With no words after the ID, the stored reason is No reason given.
        assertTrue(type("Alice reports close #0002").contains("[Alice] Report #0002 closed by Alice: No reason given\n"));
        assertEquals("Alice|checked it, Alice|No reason given", query("SELECT closedby, closedmsg FROM reported_users ORDER BY reportid"));
    }

    @Test
    void clearEmptiesTheReportsAndIdsRestart() throws Exception {
        String out = type("console reports clear");
        // The console is named Console in the message, which goes to both staff members.
        assertTrue(out.contains("[Alice] Console cleared every report\n[Root] Console cleared every report\n"), out);
        assertEquals("0", query("SELECT COUNT(*) FROM reported_users"));
        assertTrue(type("Root reports clear").contains("[Root] Root cleared every report"));
        // Clearing restarts the numbering, so the next report is #0001 again.
        assertTrue(type("Bob report Alice spam").contains("[Bob] You reported Alice. Report ID: #0001"));
    }

    @Test
    void clearRefusesNonAdminsAndPlayersWhenOnlyConsole() throws Exception {
        assertEquals("[Alice] You do not have permission to do that\n", type("Alice reports clear"));
        Path config = data.toPath().resolve("report.yml");
        String defaults = Files.readString(config);
        // The plug-in reads report.yml again for this command, so editing the file on disk is
        // enough to forbid players.
        Files.writeString(config, defaults.replace("only-console: false", "only-console: true"));
        try {
            assertEquals("[Root] The command is disabled for players\n", type("Root reports clear"));
            assertEquals("2", query("SELECT COUNT(*) FROM reported_users"));
            assertTrue(type("console reports clear").contains("[Root] Console cleared every report"));
        } finally {
            Files.writeString(config, defaults);
        }
    }

    @Test
    void closeAllClosesOnlyOpenReports() throws Exception {
        // Alice lacks report.admin.
        assertEquals("[Alice] You do not have permission to do that\n", type("Alice reports closeall"));
        assertEquals("null, null", query("SELECT closedby FROM reported_users"));
        String out = type("Alice reports close #0001 done", "Root reports closeall");
        assertTrue(out.contains("[Alice] Root closed every open report\n[Root] Root closed every open report\n"), out);
        // #0001 was already closed and keeps its closer; #0002 gets Staff and Closed with closeall
        // rather than the name Root.
        assertEquals("Alice|done, Staff|Closed with closeall", query("SELECT closedby, closedmsg FROM reported_users ORDER BY reportid"));
    }
}
