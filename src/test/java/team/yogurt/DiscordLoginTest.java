/*
 * Checks that when the bot cannot log in, reporting, staff alerts and closing still work in game,
 * with no Discord output and no exception.
 */
package team.yogurt;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the plug-in as PluginTest does, but with an empty bot token, which Discord refuses.
 */
class DiscordLoginTest {

    @BeforeAll
    static void start() throws Exception {
        // The empty token replaces the default in report.yml before the plug-in loads.
        PluginTest.start("");
    }

    @Test
    void reportsAreHandledWithoutDiscordWhenTheBotCannotLogIn() {
        String out = PluginTest.type("join Alice lobby report.staff report.log", "join Bob lobby report.use", "Bob report Alice fly",
                "Alice reports close #0001");
        assertTrue(out.contains("[Bob] You reported Alice. Report ID: #0001\n"), out);
        assertTrue(out.contains("[Alice] [Report] Bob reported Alice on lobby\n"), out);
        assertTrue(out.contains("[Alice] Report #0001 closed by Alice"), out);
        // The other tests expect the [discord] prefix on the lines printed for Discord calls, so
        // none may appear here.
        assertFalse(out.contains("[discord]") || out.contains("Exception"), out);
        PluginTest.proxy.stop();
    }
}
