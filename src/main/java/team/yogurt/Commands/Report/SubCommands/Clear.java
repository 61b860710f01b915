/*
 * Handles /reports clear, which deletes all reports through sql.clearReports and tells every
 * online report.staff holder who did it; any extra argument gets the syntax hint instead.
 */
package team.yogurt.Commands.Report.SubCommands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import team.yogurt.Managers.CommandManager;
import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

public class Clear extends CommandManager {

    @Override
    public String getName() {
        return "clear";
    }

    @Override
    public String getDescription() {
        return "clear the reports list";
    }

    @Override
    public String getSyntax() {
        return "/reports clear";
    }

    @Override
    public void perform(CommandSender sender, String[] args) {
        if (args.length == 1) {
            String name;
            // When new.clear.only-console is true, players are refused before the permission
            // check, which leaves only the console able to clear.
            if (sender instanceof ProxiedPlayer && PandoraReports.getReportConfig().getBoolean("new.clear.only-console")) {
                sender.sendMessage(Utilities.colorString("&cThe command is disabled for players"));
                return;
            }
            // The console has no player name for the broadcast, so new.console-name fills
            // %sender-name% in its place.
            if (!(sender instanceof ProxiedPlayer)) {
                name = PandoraReports.getReportConfig().getString("new.console-name");
            } else {
                name = sender.getName();
            }
            // report.admin is needed on top of the report.staff permission that /reports already
            // checks.
            if (!sender.hasPermission("report.admin")) {
                sender.sendMessage(Utilities.colorString(PandoraReports.getReportConfig().getString("report.no-permissions")));
                return;
            }
            PandoraReports.sql.clearReports();
            for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
                if (player.hasPermission("report.staff")) {
                    player.sendMessage(Utilities.colorString(PandoraReports.getReportConfig().getString("new.clear.sucess-msg").replace("%sender-name%", name)));
                }
            }
        } else {
            sender.sendMessage(Utilities.colorString("&cPlease, use: " + getSyntax()));
        }
    }
}
