/*
 * Looks up a Ringtone either from the user's default ringtone setting or from a row of
 * RingtoneManager's list, and switches looping on a Ringtone by reaching its private player
 * through reflection. Both lookups return null when no usable URI is found or when anything
 * throws, so callers must check for null.
 */
package app.blur;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 音頻鈴聲處理
 */
public class RingtoneHelper {

    /**
     * 獲取聲音
     */
    public static final Ringtone getDefaultRingtone(Context context) {
        try {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE);
            if(uri != null && !TextUtils.isEmpty(uri.toString()))
                return RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final Ringtone getRingtone(Context context, int defaults){
        try {
            final RingtoneManager ringtoneManager = new RingtoneManager(context.getApplicationContext());
            final Cursor alarmsCursor = ringtoneManager.getCursor();
            // defaults is taken as a row position in the manager's ringtone cursor, not a ringtone
            // type; the cursor is opened first so that position can be resolved, and closed once
            // the URI has been read.
            Uri alertSound = ringtoneManager.getRingtoneUri(defaults);
            alarmsCursor.close();
            if(alertSound != null && !TextUtils.isEmpty(alertSound.toString()))
                return RingtoneManager.getRingtone(context.getApplicationContext(), alertSound);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 設置音頻循環
     */
    public static final void setRingtoneLooping(Ringtone ringtone, boolean isLooping){
        try {
            // Relies on Ringtone's private mLocalPlayer field; if that field is missing or still
            // null, the exception is printed and looping stays as it was.
            Field localField = Ringtone.class.getDeclaredField("mLocalPlayer");
            localField.setAccessible(true);
            ((MediaPlayer)localField.get(ringtone)).setLooping(isLooping);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
