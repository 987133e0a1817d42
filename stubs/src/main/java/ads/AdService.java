// Stand-in for the ad network behind the app's ad wrappers: it never has an ad to show, so every
// load ends with NO_FILL. Nothing leaves the machine.
package ads;

public class AdService {
    public static final int NO_FILL = 3;

    public interface LoadCallback {
        void onLoaded();

        void onFailed(int errorCode);
    }

    public static boolean hasAd() {
        return false;
    }

    public static void load(LoadCallback callback) {
        callback.onFailed(NO_FILL);
    }
}
