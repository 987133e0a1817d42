/*
 * Path helpers over java.io.File that return 0 or false for a null path before any File is built.
 */
package app.main.core.utils;

import java.io.File;

/**
 * File checks.
 */
public class FileUtils {

    /** The file's length, 0 when there is none. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean deleteFile(String path) {
        // Also false when File.delete fails.
        return path != null && new File(path).delete();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
