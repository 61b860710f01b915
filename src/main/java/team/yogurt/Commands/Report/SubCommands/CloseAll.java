/*
 * Handles /reports closeall. After a report.admin check it closes every report through
 * sql.closeAllReports, then tells each online report.staff holder who ran it.
 */
package team.yogurt.Commands.Report.SubCommands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import team.yogurt.Managers.CommandManager;
import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

public class CloseAll extends CommandManager {


    @Override
    public String getName() {
        return "closeall";
    }

    @Override
    public String getDescription() {
        return "close all reports";
    }

    @Override
    public String getSyntax() {
        return "/reports closeall";
    }

    @Override
    public void perform(CommandSender sender, String[] args) {
        if (args.length == 1) {
            String name;
            if (!sender.hasPermission("report.admin")) {
                sender.sendMessage(Utilities.colorString(PandoraReports.getReportConfig().getString("report.no-permissions")));
                return;
            }
            // For the broadcast only, the console is shown by the configured new.console-name.
            if (!(sender instanceof ProxiedPlayer)) {
                name = PandoraReports.getReportConfig().getString("new.console-name");
            } else {
                name = sender.getName();
            }
            // The closer name and reason stored on the reports come from new.close-all in
            // report.yml, not from the sender; the sender's name appears only in the staff
            // broadcast.
            String cmdsender = PandoraReports.getReportConfig().getString("new.close-all.sender-name");
            String reason = PandoraReports.getReportConfig().getString("new.close-all.default-reason");
            PandoraReports.sql.closeAllReports(cmdsender, reason);
            for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
                if (player.hasPermission("report.staff")) {
                    player.sendMessage(Utilities.colorString(PandoraReports.getReportConfig().getString("new.close-all.sucess-msg").replace("%sender-name%", name)));
                }
            }
        } else {
            sender.sendMessage(Utilities.colorString("&cPlease, use: " + getSyntax()));
        }
    }
}
