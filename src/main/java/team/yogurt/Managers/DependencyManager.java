/*
 * Downloads a url's content to a local file, overwriting any file already there; an I/O failure is
 * only printed, so the caller cannot tell the download failed.
 */
package team.yogurt.Managers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DependencyManager {

    /**
     * Saves what the url serves to path, creating the parent folder first.
     */
    public static void downloadFile(String url, String path) {
        File file = new File(path);
        // A path with no folder part makes getParentFile() return null here.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
