/*
 * Stand-in for the BungeeCord proxy, which no registry here serves. It plays the host's part only:
 * loads the plug-in jars in a folder through the API's own PluginManager, lets players log in and
 * connect to a server, runs their commands and tab completion, and prints each chat line with
 * whom it went to. Members the plug-in, the PluginManager and bStats don't call throw. As on a
 * proxy, players may log in from several threads at once.
 *
 * Typed lines, one action a line:
 *   join <player> <server> [uuid=<uuid>] [permission...]   log in and connect to a server
 *   <player>|console <command line>                        run a command, e.g. Alice report Bob fly
 *   tab <player> <command line>                            print the suggestions
 *   stop                                                   disable the plug-ins and exit
 */
package bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {
    private final Logger logger = Logger.getLogger("Proxy");
    private final File pluginsFolder;
    private final PluginManager pluginManager;
    private final Map<String, ProxiedPlayer> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, ServerInfo> servers = Collections.synchronizedMap(new LinkedHashMap<>());
    private final CommandSender console = stub(CommandSender.class, (console, method, args) -> switch (method.getName()) {
        case "getName" -> "CONSOLE";
        case "hasPermission" -> true;
        case "sendMessage" -> print("console", args);
        default -> throw new UnsupportedOperationException(method.getName());
    });

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = start(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            proxy.type(line);
        }
        proxy.stop();
        System.exit(0);
    }

    /**
     * Sets this proxy as the API's instance and loads and enables every plug-in jar in the folder.
     */
    public static StandInProxy start(File pluginsFolder) {
        StandInProxy proxy = new StandInProxy(pluginsFolder);
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        return proxy;
    }

    private StandInProxy(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        SimpleFormatter formatter = new SimpleFormatter();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        pluginManager = new PluginManager(this);
    }

    /**
     * Carries out one typed line.
     */
    public void type(String line) {
        String[] words = line.trim().split(" ", 2);
        if (words[0].isEmpty() || words.length < 2) {
            return;
        }
        if (words[0].equals("join")) {
            String[] join = words[1].split(" ");
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + join[0]).getBytes(StandardCharsets.UTF_8));
            Set<String> permissions = new HashSet<>();
            for (String word : Arrays.copyOfRange(join, 2, join.length)) {
                if (word.startsWith("uuid=")) {
                    uuid = UUID.fromString(word.substring(5));
                } else {
                    permissions.add(word);
                }
            }
            join(join[0], uuid, join[1], permissions);
        } else if (words[0].equals("tab")) {
            String[] tab = words[1].split(" ", 2);
            List<String> suggestions = new ArrayList<>();
            pluginManager.dispatchCommand(sender(tab[0]), tab[1], suggestions);
            Collections.sort(suggestions);
            System.out.println("[" + tab[0] + " tab] " + suggestions);
        } else if (sender(words[0]) == null) {
            System.out.println("[host] no player " + words[0] + " is online");
        } else {
            pluginManager.dispatchCommand(sender(words[0]), words[1]);
        }
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? console : players.get(name);
    }

    /**
     * Logs the player in (PostLoginEvent) and connects them to the server (ServerConnectedEvent).
     */
    private void join(String name, UUID uuid, String serverName, Set<String> permissions) {
        // Servers exist here only once a join names them, unlike BungeeCord, which builds them
        // from config.yml.
        ServerInfo info = servers.computeIfAbsent(serverName, this::serverInfo);
        Server server = stub(Server.class, (connection, method, args) -> switch (method.getName()) {
            case "getInfo" -> info;
            default -> throw new UnsupportedOperationException(method.getName());
        });
        ProxiedPlayer player = stub(ProxiedPlayer.class, (p, method, args) -> switch (method.getName()) {
            case "getName" -> name;
            case "getUniqueId" -> uuid;
            // A player has only the permissions on the join line, unlike BungeeCord, which takes
            // them from the config.yml groups.
            case "hasPermission" -> permissions.contains((String) args[0]);
            case "sendMessage" -> print(name, args);
            case "getServer" -> server;
            default -> throw new UnsupportedOperationException(method.getName());
        });
        players.put(name, player);
        // Only PostLoginEvent and ServerConnectedEvent fire here, unlike BungeeCord, which also
        // fires LoginEvent and ServerConnectEvent among others.
        pluginManager.callEvent(new PostLoginEvent(player, info, (event, error) -> {
        }));
        pluginManager.callEvent(new ServerConnectedEvent(player, server));
    }

    private ServerInfo serverInfo(String serverName) {
        return stub(ServerInfo.class, (info, method, args) -> switch (method.getName()) {
            case "getName" -> serverName;
            case "getPlayers" -> players.values().stream().filter(p -> p.getServer().getInfo() == info).toList();
            default -> throw new UnsupportedOperationException(method.getName());
        });
    }

    /**
     * Prints a chat line as plain text, each clickable part followed by its click command and
     * hover text.
     */
    private static Object print(String to, Object[] message) {
        BaseComponent[] parts = message[0] instanceof BaseComponent[] array ? array
                : message[0] instanceof BaseComponent one ? new BaseComponent[]{one}
                : new BaseComponent[]{new net.md_5.bungee.api.chat.TextComponent((String) message[0])};
        StringBuilder line = new StringBuilder(ChatColor.stripColor(BaseComponent.toPlainText(parts)));
        for (BaseComponent part : parts) {
            if (part.getClickEvent() != null) {
                line.append(" {click ").append(part.getClickEvent().getValue()).append("}");
            }
            if (part.getHoverEvent() != null) {
                for (Content content : part.getHoverEvent().getContents()) {
                    Object hover = ((Text) content).getValue();
                    String text = hover instanceof BaseComponent[] array ? BaseComponent.toPlainText(array) : String.valueOf(hover);
                    line.append(" {hover ").append(ChatColor.stripColor(text)).append("}");
                }
            }
        }
        System.out.println("[" + to + "] " + line);
        return null;
    }

    /**
     * An object of the interface whose methods go to the handler; equals, hashCode and toString
     * answer as Object's do.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(StandInProxy.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> switch (method.getName()) {
            case "equals" -> proxy == args[0];
            case "hashCode" -> System.identityHashCode(proxy);
            case "toString" -> type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            default -> handler.invoke(proxy, method, args);
        });
    }

    @Override
    public void stop() {
        // Stopping only calls each plug-in's onDisable, and players stay online, unlike
        // BungeeCord, which disconnects players and shuts the proxy down.
        for (Plugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
        }
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Only no_permission is translated and any other key comes back as given, unlike
        // BungeeCord, which looks each key up in its message bundle.
        return name.equals("no_permission") ? ChatColor.RED + "You do not have permission to execute this command!" : name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        // Throws, unlike BungeeCord, which returns the online player of that name or null.
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        // Every method of this config answers false, unlike BungeeCord's, which holds the values
        // read from config.yml.
        return stub(ProxyConfig.class, (config, method, args) -> false);
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason) {
        stop();
    }

    @Override
    public void registerChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskScheduler getScheduler() {
        // Throws, unlike BungeeCord, which gives its task scheduler, so a plug-in that schedules
        // tasks fails here.
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String partialName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
