package app.main.core.utils;

import java.io.File;

/**
 * File checks.
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
