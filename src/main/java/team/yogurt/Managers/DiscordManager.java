/*
 * Declares what a Discord bot wrapper supplies, namely its token, JDA client and text channel,
 * plus setting its status, connecting and disconnecting, all left to subclasses.
 */
package team.yogurt.Managers;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.TextChannel;

public abstract class DiscordManager {

    public abstract TextChannel getChannel();

    public abstract JDA getJDA();

    public abstract String getToken();

    public abstract void setStatus();

    public abstract void connect();

    public abstract void disconnect();
}
