/*
 * Builds Discord embeds for new and closed reports and posts them through a JDA client, reading
 * every text, colour, flag and placeholder template from the report config at call time. connect()
 * logs in with the configured token, waits until the client is ready, then sets the presence. The
 * jda field it fills is shared by getChannel, setStatus, disconnect and both send methods. Both
 * send methods fill the embed parts in the same order, substitute placeholders into the field name
 * and value, and post only when a channel is found.
 */
package team.yogurt.Discord;

import java.awt.Color;
import java.util.Date;

import javax.security.auth.login.LoginException;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.entities.TextChannel;

import team.yogurt.Managers.DiscordManager;
import team.yogurt.PandoraReports;

/**
 * Discord bot that posts report and closure embeds to the configured channel. The JDA client
 * exists only after connect() has succeeded; without it, no embed is sent and disconnect does
 * nothing.
 */
public class Discord extends DiscordManager {
    /**
     * Assigned only when build and awaitReady both succeed, so a failed first login leaves it null
     * and every later send is skipped.
     */
    private JDA jda;

    @Override
    public TextChannel getChannel() {
        // The channel id is read from config on each call rather than cached. JDA returns null
        // when no text channel with that id is visible to the bot, and null is returned too when
        // login failed.
        return getJDA() == null ? null : getJDA().getTextChannelById(PandoraReports.getReportConfig().getString("report.discord-bot.channel"));
    }

    @Override
    public JDA getJDA() {
        return jda;
    }

    @Override
    public String getToken() {
        return PandoraReports.getReportConfig().getString("report.discord-bot.token");
    }

    @Override
    public void setStatus() {
        // Activity.ActivityType.valueOf is case-sensitive and needs an exact constant name such as
        // "WATCHING"; any other text throws IllegalArgumentException. getJDA() must already be
        // non-null here.
        getJDA().getPresence().setActivity(Activity.of(Activity.ActivityType.valueOf(PandoraReports.getReportConfig().getString("report.discord-bot.status.type")), PandoraReports.getReportConfig().getString("report.discord-bot.status.message")));
    }

    @Override
    public void connect() {
        try {
            // awaitReady blocks the calling thread until the client has loaded, so getChannel can
            // resolve the channel as soon as connect returns.
            jda = JDABuilder.createDefault(this.getToken()).build().awaitReady();
            // Runs after the assignment because setStatus dereferences getJDA(); a bad activity
            // type escapes this method, since only login and interrupt failures are caught.
            this.setStatus();
        } catch (InterruptedException | LoginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        // The null guard makes disconnect a no-op when connect never succeeded.
        if (this.getJDA() != null) {
            this.getJDA().shutdown();
        }
    }

    public void sendReportEmbed(String target, String reporter, String reason, String server, String ID, String targetUUID) {
        EmbedBuilder embed = new EmbedBuilder();

        String title = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.report.title");
        String color = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.report.color");
        String footer = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.report.footer");
        String footerIcon = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.report.footer-icon");
        // %uuid% gets the UUID without dashes, e.g. "12ab-34cd" becomes "12ab34cd"; a null
        // targetUUID throws NullPointerException before anything is sent.
        String thumbnail = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.report.thumbnail").replace("%uuid%", targetUUID.replace("-", ""));
        boolean timestamp = PandoraReports.getReportConfig().getBoolean("report.discord-bot.embeds.report.timestamp");

        embed.setTitle(title);
        // Color.decode accepts forms such as "#FF0000" or "0xFF0000"; any other text throws
        // NumberFormatException and no embed is sent.
        embed.setColor(Color.decode(color));
        embed.setFooter(footer, footerIcon);
        if (timestamp) {
            // The timestamp is the moment the embed is built, not the date stored with the report.
            embed.setTimestamp(new Date().toInstant());
        }
        embed.setThumbnail(thumbnail);

        // Replacements run one after another, so an earlier inserted value that itself contains a
        // later placeholder gets substituted too; %reason% is replaced last, so the reason text is
        // kept as written. Every argument must be non-null.
        String name = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.report.field.name").replace("%target%", target).replace("%reporter%", reporter).replace("%server%", server).replace("%id%", ID).replace("%reason%", reason);
        boolean inLine = PandoraReports.getReportConfig().getBoolean("report.discord-bot.embeds.report.field.inline");
        String values = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.report.field.value").replace("%target%", target).replace("%reporter%", reporter).replace("%server%", server).replace("%id%", ID).replace("%reason%", reason);
        embed.addField(name, values, inLine);

        // queue() sends asynchronously, so a send failure is not thrown here. Without a channel
        // (login failed or unknown id) nothing is sent.
        TextChannel channel = getChannel();
        if (channel != null) {
            channel.sendMessageEmbeds(embed.build()).queue();
        }
    }

    /**
     * Same steps as sendReportEmbed, but with the closed.* keys and the %staff%, %id% and
     * %closedmsg% placeholders; the thumbnail here takes no substitution.
     */
    public void sendClosedEmbed(String id, String staff, String closedmsg) {
        EmbedBuilder embed = new EmbedBuilder();

        String title = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.closed.title");
        String color = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.closed.color");
        String footer = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.closed.footer");
        String footerIcon = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.closed.footer-icon");
        String thumbnail = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.closed.thumbnail");
        boolean timestamp = PandoraReports.getReportConfig().getBoolean("report.discord-bot.embeds.closed.timestamp");

        embed.setTitle(title);
        embed.setColor(Color.decode(color));
        embed.setFooter(footer, footerIcon);
        if (timestamp) {
            embed.setTimestamp(new Date().toInstant());
        }
        embed.setThumbnail(thumbnail);

        String name = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.closed.field.name").replace("%staff%", staff).replace("%id%", id).replace("%closedmsg%", closedmsg);
        boolean inLine = PandoraReports.getReportConfig().getBoolean("report.discord-bot.embeds.closed.field.inline");
        String values = PandoraReports.getReportConfig().getString("report.discord-bot.embeds.closed.field.value").replace("%staff%", staff).replace("%id%", id).replace("%closedmsg%", closedmsg);
        embed.addField(name, values, inLine);

        TextChannel channel = getChannel();
        // As in sendReportEmbed, nothing is sent when no channel resolves.
        if (channel != null) {
            channel.sendMessageEmbeds(embed.build()).queue();
        }
    }

}
