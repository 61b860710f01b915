package team.yogurt.Managers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import team.yogurt.PandoraReports;

/**
 * YAML files in the plugin's data folder. A file that is absent is first written from the copy of
 * the same name in the jar.
 */
public class ConfigManager {

    public static void createFolder() {
        PandoraReports.getInstance().getDataFolder().mkdirs();
    }

    public static Configuration getConfigFile(String name) {
        File file = new File(PandoraReports.getInstance().getDataFolder(), name);
        try {
            if (!file.exists()) {
                try (InputStream in = PandoraReports.getInstance().getResourceAsStream(name)) {
                    Files.copy(in, file.toPath());
                }
            }
            return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
