/*
 * Handles /reports get <ID>. It requires exactly one ID argument that carries the identifier
 * prefix, strips the prefix, and checks the report exists. It then reads reporter, target, reason,
 * closedby, closedmsg and date one column at a time through sql.getReportedID. These fill the
 * report.report-message.get lines, followed by a clickable component whose click runs the
 * configured command for this ID.
 */
package team.yogurt.Commands.Report.SubCommands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import team.yogurt.Managers.CommandManager;
import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

import static team.yogurt.PandoraReports.getReportConfig;

public class GetReport extends CommandManager {

    @Override
    public String getName() {
        return "get";
    }

    @Override
    public String getDescription() {
        return "Get a report by ID";
    }

    @Override
    public String getSyntax() {
        return "/reports get <ID>";
    }

    @Override
    public void perform(CommandSender sender, String[] args) {
        if (args.length > 1) {
            // An ID split over several words, more than two arguments in total, gets id-space
            // instead of a lookup.
            if (args.length > 2) {
                sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.report-message.id-space")));
            } else {
                String id = args[1];
                String identifier = getReportConfig().getString("report.identifier-ID");
                // An ID without the prefix gets identifier-usage; with prefix #, "#7" is looked up
                // as "7".
                if (id.startsWith(identifier)) {
                    id = id.replace(identifier, "");
                    if (!PandoraReports.sql.reportExist(id)) {
                        sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.report-message.id-not-found")));
                    } else {
                        // Each field is a separate getReportedID call keyed by the column name and
                        // the stripped ID.
                        String reporter = PandoraReports.sql.getReportedID("reporter", id);
                        String target = PandoraReports.sql.getReportedID("target", id);
                        String reason = PandoraReports.sql.getReportedID("reason", id);
                        String closedby = PandoraReports.sql.getReportedID("closedby", id);
                        String closedmsg = PandoraReports.sql.getReportedID("closedmsg", id);
                        String date = PandoraReports.sql.getReportedID("date", id);
                        for (String message : getReportConfig().getStringList("report.report-message.get")) {
                            // Every template line gets all seven placeholders, with %id% shown
                            // with the prefix restored.
                            sender.sendMessage(Utilities.colorString(message.replace("%reporter%", reporter).replace("%target%", target).replace("%reason%", reason).replace("%closedby%", closedby).replace("%closedmsg%", closedmsg).replace("%id%", identifier + id).replace("%date%", date)));
                        }
                        // closeReport gives the visible text and closeHover the hover text; the
                        // click command comes from commandHover with %id% filled, so staff can act
                        // on this report from chat.
                        sender.sendMessage(closeReport(getReportConfig().getString("report.report-message.closeReport"), getReportConfig().getString("report.report-message.closeHover"), getReportConfig().getString("report.report-message.commandHover").replace("%id%", identifier + id)));
                    }
                } else {
                    sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.identifier-usage")));
                }
            }
        } else if (args.length == 1) {
            sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.report-message.id-empty")));
        }
    }

    /**
     * Same shape as ReportCommand.sendToServer: translated text, coloured hover text, and a
     * command run on click.
     */
    public TextComponent closeReport(String msg, String hover, String command) {
        TextComponent message = new TextComponent(ChatColor.translateAlternateColorCodes('&', msg));
        message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Utilities.colorString(hover)));
        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return message;
    }
}
