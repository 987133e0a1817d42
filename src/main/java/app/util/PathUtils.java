package app.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's files.
 */
public class PathUtils {

    /** The folder of the user's pictures, beside the live view's media (made when missing). */
    public static String getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "media/images");
        dir.mkdirs();
        return dir.getPath();
    }
}
