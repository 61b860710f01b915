/*
 * Plugin entry point. When enabled it prepares the data folder, may download the JDA library,
 * registers the /report and /reports commands and two listeners, and opens the SQL store and
 * Discord connection. It then starts bStats metrics. Commands reach shared state through the
 * public static sql and discord fields, and through getReportConfig, which asks ConfigManager for
 * report.yml on every call.
 */
package team.yogurt;

import java.io.File;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;

import org.bstats.bungeecord.Metrics;

import team.yogurt.Commands.Report.ReportCommand;
import team.yogurt.Commands.Report.ReportInfo;
import team.yogurt.Discord.Discord;
import team.yogurt.Listeners.PlayerJoinListener;
import team.yogurt.Listeners.ServerConnectedListener;
import team.yogurt.Managers.ConfigManager;
import team.yogurt.Managers.DependencyManager;
import team.yogurt.MySQL.MySQL;

public class PandoraReports extends Plugin {

    private static PandoraReports instance;
    public static Discord discord;
    public static MySQL sql;

    @Override
    public void onEnable() {
        // Set first because downloadDependencies reaches the data folder through getInstance().
        instance = this;
        // The folder is made before the download, whose target path lies inside it.
        ConfigManager.createFolder();
        downloadDependencies();
        getMySql();
        getReportConfig();
        registerCommands();
        registerListeners();
        sql = new MySQL();
        // Tables are created right after the store is built, before the Discord connection opens.
        sql.createTables();
        discord = new Discord();
        discord.connect();
        int pluginId = 14177;
        // Registers bStats metrics under the plugin's numeric ID.
        new Metrics(this, pluginId);
    }

    @Override
    public void onDisable() {
        // Closes the SQL store first, then the Discord connection.
        sql.disconnect();
        discord.disconnect();
    }

    public static PandoraReports getInstance() {
        return instance;
    }

    public static Configuration getMySql() {
        return ConfigManager.getConfigFile("mysql.yml");
    }

    public static Configuration getReportConfig() {
        return ConfigManager.getConfigFile("report.yml");
    }

    /**
     * The report ID prefix; the subcommands read the same report.identifier-ID key directly.
     */
    public static String identifier() {
        return getReportConfig().getString("report.identifier-ID");
    }

    private void downloadDependencies() {
        // Runs only when dependencies.download is true, and fetches the jar into libs only if it
        // is not already there, so later starts skip the download.
        if (getReportConfig().getBoolean("dependencies.download")) {
            File jda = new File(getInstance().getDataFolder() + "/libs/JDA.jar");
            if (!jda.exists()) {
                DependencyManager.downloadFile("https://github.com/DV8FromTheWorld/JDA/releases/download/v5.0.0-alpha.4/JDA-5.0.0-alpha.4-withDependencies-min.jar", jda.getPath());
                getLogger().info(Utilities.color("&5&l" + jda.getName() + "&a installed!"));
            }
        }
    }

    private void registerCommands() {
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new ReportCommand());
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new ReportInfo());
    }

    private void registerListeners() {
        PluginManager pluginManager = getProxy().getPluginManager();
        pluginManager.registerListener(this, new ServerConnectedListener());
        pluginManager.registerListener(this, new PlayerJoinListener());
    }
}
