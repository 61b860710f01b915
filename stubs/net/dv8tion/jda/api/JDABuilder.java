/*
 * Stand-in for JDA's JDABuilder: Discord's servers can't be reached here. Placed before the real
 * JDA on the stand-in host's classpath, it logs nothing in and returns a JDA that prints what the
 * bot would send: each embed (JDA's own MessageEmbed, as JSON) with its channel id, the activity,
 * and the shutdown. Only the members the plug-in calls answer. Login is refused for an empty
 * token, as Discord refuses it; any other token is taken unchecked.
 */
package net.dv8tion.jda.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.security.auth.login.LoginException;

import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.entities.MessageEmbed;

public class JDABuilder {
    private final String token;

    private JDABuilder(String token) {
        this.token = token;
    }

    public static JDABuilder createDefault(String token) {
        return new JDABuilder(token);
    }

    public JDA build() throws LoginException {
        if (token.isEmpty()) {
            throw new LoginException("The bot token is empty");
        }
        return stub(JDA.class, (jda, method, args) -> switch (method.getName()) {
            case "awaitReady" -> jda;
            case "getPresence" -> stub(net.dv8tion.jda.api.managers.Presence.class, (presence, set, activity) -> {
                Activity a = (Activity) activity[0];
                System.out.println("[discord] activity " + a.getType() + " " + a.getName());
                return null;
            });
            case "getTextChannelById" -> channel(String.valueOf(args[0]));
            case "shutdown" -> {
                System.out.println("[discord] shut down");
                yield null;
            }
            default -> throw new UnsupportedOperationException(method.getName());
        });
    }

    private static Object channel(String id) {
        return stub(net.dv8tion.jda.api.entities.TextChannel.class, (channel, method, args) -> {
            MessageEmbed embed = (MessageEmbed) args[0];
            return stub(net.dv8tion.jda.api.requests.restaction.MessageAction.class, (action, queue, none) -> {
                System.out.println("[discord] channel " + id + " embed " + embed.toData());
                return null;
            });
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(JDABuilder.class.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
