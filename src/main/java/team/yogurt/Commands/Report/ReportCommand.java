/*
 * Handles /report for players: it checks the sender's server, the target and the reason against
 * report.yml. It then records the report through the shared PandoraReports.sql store, posts it
 * through PandoraReports.discord, alerts staff and confirms to the reporter. Tab completion
 * suggests names from the sender's current server for the first argument and configured default
 * reasons for the second. Every message text comes from report.yml and is colour-translated with
 * Utilities.colorString before sending.
 */
package team.yogurt.Commands.Report;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

import static team.yogurt.PandoraReports.getReportConfig;
import static team.yogurt.PandoraReports.identifier;

public class ReportCommand extends Command implements TabExecutor {

    /**
     * Registers the command as /report, guarded by report.use, which getPermission() returns in
     * execute.
     */
    public ReportCommand() {
        super("report", "report.use");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // The server lookup below casts to ProxiedPlayer, so console and other non-player senders
        // are turned away first.
        if (!(sender instanceof ProxiedPlayer)) {
            sender.sendMessage(Utilities.colorString("&cThis command can only be executed by players"));
            return;
        }

        if (sender.hasPermission(getPermission())) {
            String server = ((ProxiedPlayer) sender).getServer().getInfo().getName();

            // Any report from a server listed in report.ignore-servers.servers is refused with
            // that section's message lines; names must match exactly, case included.
            for (String ignoredServer : getReportConfig().getStringList("report.ignore-servers.servers")) {
                if (server.equals(ignoredServer)) {
                    for (String message : getReportConfig().getStringList("report.ignore-servers.message")) {
                        sender.sendMessage(Utilities.colorString(message));
                    }
                    return;
                }
            }
            // At least two arguments are needed, a target and one or more reason words, so a bare
            // target name also gets the usage text.
            if (args.length <= 1) {
                sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.usage")));
            } else {
                String target = args[0];
                StringBuilder reason = new StringBuilder();

                // Each word after the target is appended with a trailing space and trimmed when
                // used; args [Steve, kill, aura] give the reason "kill aura".
                for (int i = 1; i < args.length; i++) {
                    reason.append(args[i]).append(" ");
                }

                // Self-reports are caught case-insensitively, before the ignore list and any
                // database lookup.
                if (sender.getName().equalsIgnoreCase(target)) {
                    sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.self-report")));
                    return;
                }

                // Protected names from report.ignore-players.players are compared ignoring case,
                // so "steve" matches a listed "Steve".
                for (String ignored : getReportConfig().getStringList("report.ignore-players.players")) {
                    if (target.equalsIgnoreCase(ignored)) {
                        for (String message : getReportConfig().getStringList("report.ignore-players.message")) {
                            sender.sendMessage(Utilities.colorString(message));
                        }
                        return;
                    }
                }

                // Only names the SQL store already knows can be reported; otherwise
                // player-not-found is sent and nothing is written.
                if (!PandoraReports.sql.userExist(target)) {
                    sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.player-not-found")));
                } else {
                    // The report is stored first, then addReport runs for the target, then the
                    // Discord embed, staff alerts and reporter confirmation follow. The shown ID
                    // is the configured prefix joined to sql.getID of the reporter's name.
                    PandoraReports.sql.createNewReport(target, sender.getName(), reason.toString().trim(), server);
                    PandoraReports.sql.addReport(target);
                    PandoraReports.discord.sendReportEmbed(target, sender.getName(), reason.toString().trim(), server, getReportConfig().getString("report.identifier-ID") + PandoraReports.sql.getID(sender.getName()), PandoraReports.sql.getTargetUUID(target));
                    sendToStaffs(reason.toString().trim(), target, sender.getName(), server);
                    for (String message : getReportConfig().getStringList("report.report-message-to.user")) {
                        sender.sendMessage(Utilities.colorString(message.replace("%target%", target).replace("%id%", getReportConfig().getString("report.identifier-ID") + PandoraReports.sql.getID(sender.getName()))));
                    }
                }
            }
        } else {
            sender.sendMessage(Utilities.colorString(getReportConfig().getString("report.no-permission")));
        }
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        // One empty result for every case that offers nothing.
        final ImmutableSet<String> NO_SUGGESTIONS = ImmutableSet.of();

        // Only the target (first argument) and the first reason word (second argument) get
        // suggestions. Targets come from the sender's server, so the console gets none.
        if (args.length > 2 || args.length == 0 || (args.length == 1 && !(sender instanceof ProxiedPlayer))) {
            return NO_SUGGESTIONS;
        }
        // A set, so duplicate names or reasons collapse and the order sent to the client is not
        // fixed.
        Set<String> matches = new HashSet<>();
        if (args.length == 1) {
            // Prefix match ignoring case: "st" matches Steve and STAN, and each is suggested in
            // its own spelling.
            String search = args[0].toLowerCase();
            for (ProxiedPlayer player : ((ProxiedPlayer) sender).getServer().getInfo().getPlayers()) {
                if (player.getName().toLowerCase().startsWith(search)) {
                    matches.add(player.getName());
                }
            }
        } else {
            String search = args[1].toLowerCase();
            // Reason suggestions come from new.tab-complete.default-reasons and are filtered by
            // the same case-insensitive prefix rule.
            for (String reason : getReportConfig().getStringList("new.tab-complete.default-reasons")) {
                if (reason.toLowerCase().startsWith(search)) {
                    matches.add(reason);
                }
            }
        }
        return matches;
    }

    /**
     * Alerts each online player who both has notifications toggled on in the SQL store and holds
     * report.log. The staff template fills %target%, %id%, %reporter%, %server% and %reason%, with
     * %id% built from identifier() plus the reporter's ID. A clickable line is sent after the
     * template lines.
     */
    public void sendToStaffs(String reason, String target, String reporter, String server) {
        for (ProxiedPlayer p : ProxyServer.getInstance().getPlayers()) {
            if (PandoraReports.sql.isToggled(p.getName()) && p.hasPermission("report.log")) {
                for (String msg : getReportConfig().getStringList("report.report-message-to.staff")) {
                    p.sendMessage(Utilities.colorString(msg.replace("%target%", target).replace("%id%", identifier() + PandoraReports.sql.getID(reporter)).replace("%reporter%", reporter).replace("%server%", server).replace("%reason%", reason)));
                }
                p.sendMessage(sendToServer(getReportConfig().getString("report.report-message-to.sendToServer"), getReportConfig().getString("report.report-message-to.sendToServer"), getReportConfig().getString("report.report-message-to.commandHover")));
            }
        }
    }

    /**
     * Builds a chat component that shows the hover text on mouse-over and runs the given command
     * when clicked; & colour codes in msg and hover are translated.
     */
    public TextComponent sendToServer(String msg, String hover, String command) {
        TextComponent message = new TextComponent(ChatColor.translateAlternateColorCodes('&', msg));
        message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Utilities.colorString(hover)));
        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return message;
    }
}
