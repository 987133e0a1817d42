package app.core.main.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects cached as serialized files under the app's files dir, one file per key.
 */
public class CacheStore {

    /** The object stored under key, or null when there is none or it cannot be read. */
    public static Object get(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean contains(Context context, String key) {
        return new File(context.getFilesDir(), key).exists();
    }

    /** Stores a serializable value under key; a value that cannot be written is dropped. */
    public static void put(Context context, Object value, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
