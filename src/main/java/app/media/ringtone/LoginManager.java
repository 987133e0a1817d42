package app.media.ringtone;

import android.content.Context;

import app.util.AppPrefs;

/**
 * The credentials the share server takes for the signed-in account, as the sign-in saved them.
 */
public class LoginManager {
    private final AppPrefs prefs;

    private LoginManager(Context context) {
        prefs = AppPrefs.getInstance(context);
    }

    public static LoginManager getInstance(Context context) {
        return new LoginManager(context);
    }

    /** An account sign-in's token: its password. */
    public String getToken(Context context) {
        return prefs.getString("user_password", "");
    }

    /** A third-party sign-in's token; this app has no such sign-in, so there is none. */
    public String getThirdPartyToken(Context context) {
        return "";
    }
}
