/*
 * Splash ad slot whose availability check defers entirely to AdService.hasAd; the constructor and
 * release keep no state.
 */
package app.media.ringtone.splash;

import android.app.Activity;

import ads.AdService;

/**
 * The start-up (splash) ad slot.
 */
public class SplashAdLoader {

    public enum AdType {
        BOOT
    }

    public SplashAdLoader(Activity activity, AdType type) {
    }

    public static boolean canShowAd(Activity activity) {
        return AdService.hasAd();
    }

    public void release() {
    }
}
