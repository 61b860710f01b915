/*
 * Tests /report: what one report stores, sends and posts, which staff are alerted, each refusal
 * with its message, and tab completion.
 */
package team.yogurt;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReportCommandTest extends PluginTest {

    @Test
    void reportIsStoredPostedAndAnnounced() throws Exception {
        String out = type("join Alice lobby report.use report.staff report.log", "join Bob lobby report.use", "Bob report Alice fly hack");
        assertTrue(out.contains("[Bob] You reported Alice. Report ID: #0001"), out);
        assertTrue(out.contains("[Alice] [Report] Bob reported Alice on lobby\n[Alice] ID: #0001 Reason: fly hack\n"
                + "[Alice] [Click for the report commands] {click /reports} {hover [Click for the report commands]}"), out);
        assertTrue(out.contains("[discord] channel 000000000000000000 embed "), out);
        assertTrue(out.contains("\"url\":\"https://mc-heads.net/avatar/10920508d5d83eed93d292f193afe7d7\""), out);
        assertTrue(out.contains("\"name\":\"Report #0001 on lobby\",\"value\":\"Bob reported Alice: fly hack\""), out);
        // A null closedby marks the report as still open.
        assertEquals("Alice|Bob|fly hack|lobby|null", query("SELECT target, reporter, reason, server, closedby FROM reported_users"));
        // The count goes up on the target, Alice, and not on the reporter.
        assertEquals("Alice|1, Bob|0", query("SELECT username, reports FROM users ORDER BY username"));
    }

    @Test
    void alertGoesOnlyToToggledStaffWithLog() {
        String out = type("join Alice lobby report.staff report.log", "Alice reports toggle", "join Carl lobby report.staff",
                "join Dave lobby report.staff report.log", "join Bob lobby report.use", "Bob report Dave spam", "Bob report Carl spam");
        // Alice toggled her alerts off and Carl lacks report.log, so only Dave, who has both, is
        // told; IDs keep counting across targets, so the report on Carl is #0002.
        assertFalse(out.contains("[Alice] [Report]") || out.contains("[Carl] [Report]"), out);
        assertTrue(out.contains("[Dave] [Report] Bob reported Carl on lobby\n[Dave] ID: #0002"), out);
    }

    @Test
    void refusalsStoreNothing() throws Exception {
        type("join Alice lobby report.use", "join Eve auth report.use", "join Notch lobby");
        assertTrue(type("console report Alice spam").contains("[console] This command can only be executed by players"));
        assertEquals("[Eve] Reports are disabled on this server\n", type("Eve report Alice spam"));
        assertEquals("[Alice] Usage: /report <player> <reason>\n", type("Alice report Eve"));
        // Lower-case alice still counts as Alice reporting herself.
        assertEquals("[Alice] You can not report yourself\n", type("Alice report alice spam"));
        assertEquals("[Alice] That player can not be reported\n", type("Alice report notch spam"));
        assertEquals("[Alice] That player has never joined the network\n", type("Alice report Zed spam"));
        // None of the six refused commands stored a report.
        assertEquals("0", query("SELECT COUNT(*) FROM reported_users"));
    }

    @Test
    void tabCompletesPlayersOnTheServerThenReasons() {
        type("join Alice lobby", "join alex lobby", "join Anna survival", "join Bob lobby report.use");
        // Only names on Bob's server that start with A in either case are offered, so Anna on
        // survival is left out; the host's sort puts Alice before alex because upper case sorts
        // first.
        assertEquals("[Bob tab] [Alice, alex]\n", type("tab Bob report A"));
        assertEquals("[Bob tab] [Flying]\n", type("tab Bob report Alice f"));
        // Past the first word of the reason no suggestion is given.
        assertEquals("[Bob tab] []\n", type("tab Bob report Alice fly h"));
    }
}
