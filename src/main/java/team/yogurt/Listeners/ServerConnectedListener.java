/*
 * When a report.staff holder connects to a backend server whose name matches an entry in the
 * alert-server list (ignoring case), sends each configured alert line with %amount% set to the
 * number of open reports, after colouring it with Utilities.colorString.
 */
package team.yogurt.Listeners;

import java.util.List;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

public class ServerConnectedListener implements Listener {

    @EventHandler
    public void onConnect(ServerConnectedEvent e) {
        ProxiedPlayer p = e.getPlayer();
        // The count and both lists are fetched on every server connect, including for players who
        // then fail the permission check.
        int reports = PandoraReports.sql.getReportsUnClosedAmount();
        String server = e.getServer().getInfo().getName();
        List<String> alertServers = PandoraReports.getReportConfig().getStringList("report.notifications.reports-not-closed-alert-server");
        List<String> alert = PandoraReports.getReportConfig().getStringList("report.notifications.reports-not-closed-alert");

        if (p.hasPermission("report.staff")) {
            // The loop does not stop after a match, so a server listed twice sends the alert lines
            // twice.
            for (String alertServer : alertServers) {
                if (server.equalsIgnoreCase(alertServer)) {
                    for (String msg : alert) {
                        p.sendMessage(Utilities.colorString(msg.replace("%amount%", String.valueOf(reports))));
                    }
                }
            }
        }
    }
}
