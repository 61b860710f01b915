/*
 * Handles /reports close <ID> [reason]. The ID must start with the configured identifier prefix,
 * which is stripped to get the stored key, and that report must exist. The report is closed under
 * the sender's name with a reason. The sender then gets the report.report-message.close lines and
 * a closed embed is sent to Discord with the prefixed ID.
 */
package team.yogurt.Commands.Report.SubCommands;

import net.md_5.bungee.api.CommandSender;

import team.yogurt.Managers.CommandManager;
import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

import static team.yogurt.PandoraReports.getReportConfig;

public class CloseReport extends CommandManager {

    @Override
    public String getName() {
        return "close";
    }

    @Override
    public String getDescription() {
        return "Close a report by ID";
    }

    @Override
    public String getSyntax() {
        return "/reports close <ID>";
    }

    @Override
    public void perform(CommandSender sender, String[] args) {

        if (args.length > 1) {
            String id = args[1];
            String identifier = getReportConfig().getString("report.identifier-ID");
            // An ID without the prefix gets identifier-usage and no lookup is made.
            if (id.startsWith(identifier)) {
                // Every occurrence of the prefix is removed to get the stored key; with prefix #,
                // "#12" becomes "12".
                id = id.replace(identifier, "");

                if (!PandoraReports.sql.reportExist(id)) {
                    sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.report-message.id-not-found")));
                } else {
                    StringBuilder reason = new StringBuilder();

                    // With no reason words, default-close-msg is used; otherwise the words from
                    // index 2 on are joined, so [close, #12, spam, bot] gives "spam bot".
                    if (args.length == 2) {
                        reason = new StringBuilder(getReportConfig().getString("report.report-message.default-close-msg"));
                    } else {
                        for (int i = 2; i < args.length; i++) {
                            reason.append(args[i]).append(" ");
                        }
                    }
                    PandoraReports.sql.closeReport(sender.getName(), reason.toString().trim(), id);
                    for (String message : getReportConfig().getStringList("report.report-message.close")) {
                        sender.sendMessage(Utilities.colorString(message.replace("%id%", identifier + id).replace("%closedmsg%", reason.toString().trim()).replace("%closedby%", sender.getName())));
                    }
                    PandoraReports.discord.sendClosedEmbed(identifier + id, sender.getName(), reason.toString().trim());
                }
            } else {
                sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.identifier-usage")));
            }
        } else if (args.length == 1) {
            sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.report-message.id-empty")));
        }
    }
}
