/*
 * Asks the system media scanner to index one saved file path, with no MIME type and no completion
 * callback; each getInstance builds a new scanner on the application context.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands saved pictures to the system's media store.
 */
public class MediaScanner {
    private final Context context;

    private MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MediaScanner getInstance(Context context) {
        return new MediaScanner(context);
    }

    public void scanFile(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
