package app.media.ringtone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.entity.AlarmInfo;
import com.mobile.myeye.MyEyeApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Alarm thumbnails: the picture (type 2) or the clip's first frame (type 1) of an alarm record,
 * fetched once from the alarm server into the cache folder and kept in memory.
 */
public class ThumbLoader implements IFunSDKResult {
    private final Map<String, Bitmap> thumbs = new HashMap<>();
    private final Map<String, ThumbCallback> pending = new HashMap<>();
    private String deviceSn;
    private ThumbCallback callback;
    private int handle;

    public ThumbLoader() {
    }

    public ThumbLoader(String sn) {
        deviceSn = sn;
    }

    public void setDeviceSn(String sn) {
        deviceSn = sn;
    }

    public void setCallback(ThumbCallback callback) {
        this.callback = callback;
    }

    /** The local file of an alarm's thumbnail. */
    public static String getThumbPath(AlarmInfo info, int type) {
        return new File(MyEyeApplication.appContext.getCacheDir(), "alarm/" + info.getId() + "_" + type + ".png").getPath();
    }

    /** The thumbnail if it is at hand, else null: it is fetched and the callback told at position pos. */
    public Bitmap getThumb(AlarmInfo info, int type, int pos, int width, int height) {
        String path = getThumbPath(info, type);
        Bitmap bitmap = thumbs.get(path);
        if (bitmap == null && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
            thumbs.put(path, bitmap);
        }
        if (bitmap == null) {
            loadThumb(info, type, width, height, callback, pos);
        }
        return bitmap;
    }

    public void loadThumb(AlarmInfo info, int type, int width, int height, ThumbCallback callback) {
        loadThumb(info, type, width, height, callback, 0);
    }

    private void loadThumb(AlarmInfo info, int type, int width, int height, ThumbCallback callback, int pos) {
        String path = getThumbPath(info, type);
        if (pending.containsKey(path)) {
            return;
        }
        pending.put(path, callback);
        handle = FunSDK.GetId(handle, this);
        String sn = info.getSn() != null ? info.getSn() : deviceSn;
        MpsClient.DownloadAlarmImage(handle, sn, path, info.getId(), type, width, height, pos);
    }

    /** Drops the thumbnails in memory, and with files also their cached files. */
    public void clear(boolean files) {
        if (files) {
            for (String path : thumbs.keySet()) {
                new File(path).delete();
            }
        }
        thumbs.clear();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == MpsClient.DOWNLOAD_ALARM_IMAGE) {
            ThumbCallback cb = pending.remove(msgContent.str);
            Bitmap bitmap = msg.arg1 >= 0 ? BitmapFactory.decodeFile(msgContent.str) : null;
            if (bitmap != null) {
                thumbs.put(msgContent.str, bitmap);
            }
            if (cb != null) {
                cb.onThumbLoaded(bitmap != null, msgContent.str, bitmap, msg.arg2, msgContent.seq);
            }
        }
        return 0;
    }

    public interface ThumbCallback {
        void onThumbLoaded(boolean success, String path, Bitmap bitmap, int thumbType, int pos);
    }
}
