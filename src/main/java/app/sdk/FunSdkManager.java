package app.sdk;

import android.content.Context;

import com.lib.FunSDK;

/**
 * Starts the SDK once per process and tells whether it is ready.
 */
public class FunSdkManager {
    public static final FunSdkManager instance = new FunSdkManager();
    private boolean ready;

    public static FunSdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        FunSDK.Init();
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /** Screens draw under a translucent status bar once the SDK is up. */
    public boolean isImmersiveMode() {
        return ready;
    }
}
