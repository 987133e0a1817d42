package c.k.a.g;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A list adapter that keeps the pictures of its rows by position.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    public Bitmap getBitmap(int position) {
        return bitmaps.get(position);
    }

    public void putBitmap(int position, Bitmap bitmap) {
        bitmaps.put(position, bitmap);
    }

    public void clearBitmaps() {
        bitmaps.clear();
    }
}
