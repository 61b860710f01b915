/*
 * Dispatches /reports subcommands. The constructor fills a list of CommandManager handlers, and
 * execute compares the first argument, ignoring case, with each handler's getName. It passes the
 * full args array, so each handler sees its own name at index 0. With no arguments it lists every
 * handler's syntax and description in list order.
 */
package team.yogurt.Commands.Report;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

import team.yogurt.Commands.Report.SubCommands.Clear;
import team.yogurt.Commands.Report.SubCommands.CloseAll;
import team.yogurt.Commands.Report.SubCommands.CloseReport;
import team.yogurt.Commands.Report.SubCommands.GetReport;
import team.yogurt.Commands.Report.SubCommands.ToggleReport;
import team.yogurt.Managers.CommandManager;
import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

public class ReportInfo extends Command {
    /**
     * List order sets the help order and decides which handler runs if two share a name.
     */
    private final ArrayList<CommandManager> commands = new ArrayList<>();

    public ReportInfo() {
        super("reports", "report.staff");
        commands.add(new ToggleReport());
        commands.add(new GetReport());
        commands.add(new CloseReport());
        commands.add(new Clear());
        commands.add(new CloseAll());
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        if (sender.hasPermission(getPermission())) {
            if (args.length > 0) {
                // The first handler whose name matches runs; an unmatched first argument ends the
                // loop without any reply.
                for (CommandManager command : getCommands()) {
                    if (args[0].equalsIgnoreCase(command.getName())) {
                        command.perform(sender, args);
                        return;
                    }
                }
            } else {
                sender.sendMessage(Utilities.colorString("&5Commands:"));
                sender.sendMessage(Utilities.colorString(" "));
                for (CommandManager command : getCommands()) {
                    sender.sendMessage(Utilities.colorString("&5" + command.getSyntax() + " &f- " + command.getDescription()));
                }
            }
        } else {
            sender.sendMessage(Utilities.colorString(PandoraReports.getReportConfig().getString("report.no-permissions")));
        }
    }

    public ArrayList<CommandManager> getCommands() {
        return commands;
    }
}
