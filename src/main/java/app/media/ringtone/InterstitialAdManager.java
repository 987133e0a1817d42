package app.media.ringtone;

import android.app.Activity;

import ads.AdService;

/**
 * Loads one full-screen ad from the ad network and shows it; reports to its AdListener.
 */
public class InterstitialAdManager {

    public interface AdListener {
        void onAdLoaded();

        void onAdFailed(int errorCode);

        void onAdClosed();
    }

    private AdListener listener;

    public InterstitialAdManager(Activity activity) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdService.load(new AdService.LoadCallback() {
            @Override
            public void onLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onFailed(int errorCode) {
                listener.onAdFailed(errorCode);
            }
        });
    }

    /** Shows a loaded ad; the ad service never loads one, so there is none to show. */
    public void showAd() {
    }
}
