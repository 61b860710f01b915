package team.yogurt;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

public class Utilities {

    /**
     * Translates & colour codes, e.g. "&cNo" into a red "No".
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static BaseComponent[] colorString(String text) {
        return TextComponent.fromLegacyText(color(text));
    }

    /**
     * Sends a coloured line to the proxy console.
     */
    public static void sendMessage(String text) {
        ProxyServer.getInstance().getConsole().sendMessage(colorString(text));
    }
}
