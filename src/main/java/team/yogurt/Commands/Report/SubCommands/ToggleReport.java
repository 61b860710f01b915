/*
 * Flips the sender's staff notification flag in the SQL store, the flag that
 * ReportCommand.sendToStaffs reads through isToggled.
 */
package team.yogurt.Commands.Report.SubCommands;

import net.md_5.bungee.api.CommandSender;

import team.yogurt.Managers.CommandManager;
import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

import static team.yogurt.PandoraReports.getReportConfig;

public class ToggleReport extends CommandManager {

    @Override
    public String getName() {
        return "toggle";
    }

    @Override
    public String getDescription() {
        return "Enable or disable notifications";
    }

    @Override
    public String getSyntax() {
        return "/reports toggle";
    }

    @Override
    public void perform(CommandSender sender, String[] args) {
        if (args.length == 1) {
            // A row is created for a name that has none, so the flag exists before it is read and
            // updated below.
            if (!PandoraReports.sql.toggledExist(sender.getName())) {
                PandoraReports.sql.createToggledPlayer(sender.getName());
            }
            if (PandoraReports.sql.isToggled(sender.getName())) {
                // The flag is written as the string "false" or "true", and the reply matches the
                // new state.
                PandoraReports.sql.togglePlayer(sender.getName(), "false");
                sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.notifications.disable")));
            } else {
                sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.notifications.enable")));
                PandoraReports.sql.togglePlayer(sender.getName(), "true");
            }
        } else if (args.length > 1) {
            sender.sendMessage(Utilities.colorString("&cPlease, use " + getSyntax()));
        }
    }
}
