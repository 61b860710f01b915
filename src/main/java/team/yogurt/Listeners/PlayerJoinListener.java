/*
 * Registers each player with the database on proxy login: createUserPlayer adds or updates the
 * users row keyed by name, and report.staff holders also get a toggled_users row that is created
 * only once.
 */
package team.yogurt.Listeners;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import org.jetbrains.annotations.NotNull;

import team.yogurt.PandoraReports;

public class PlayerJoinListener implements Listener {

    @EventHandler
    public void onJoin(@NotNull PostLoginEvent e) {
        ProxiedPlayer p = e.getPlayer();
        PandoraReports.sql.createUserPlayer(p.getName(), p.getUniqueId().toString());

        if (p.hasPermission("report.staff")) {
            PandoraReports.sql.createToggledPlayer(p.getName());
        }
    }
}
