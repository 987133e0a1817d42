/*
 * Decides whether the welcome screen shows an interstitial ad and drives the per-second skip
 * countdown shown through WelcomeView. shouldShowAd runs a chain of checks: feature flag, privacy
 * consent, install age, not already shown, language change and SplashAdLoader.canShowAd. When all
 * pass, it starts loading the interstitial with a 10-second budget. startCountdown ticks on a
 * single-thread scheduler whose updates are posted to the main thread. A load that finishes while
 * seconds remain stops the countdown and shows the ad, and closing or failing navigates to the
 * main screen.
 */
package app.welcome.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.data.AppConfigs;
import app.util.AppPrefs;
import app.core.common.AppInstallUtils;
import app.media.ringtone.InterstitialAdManager;
import app.media.ringtone.splash.SplashAdLoader;
import app.welcome.contract.AdPresenter;
import app.welcome.contract.WelcomeView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * 欢迎页Presenter
 * 处理欢迎页广告展示逻辑
 */
public class WelcomePagePresenter implements AdPresenter {
    private WelcomeView view;

    // 广告加载器
    private InterstitialAdManager googleAdLoader;
    private SplashAdLoader splashAdLoader;

    // 倒计时相关
    private int countdownSeconds = 7;
    /**
     * Replaced each time startCountdown starts fresh, and also used as the lock around paused.
     */
    private ScheduledExecutorService scheduler;
    /**
     * While true, ticks post nothing, so the remaining seconds are kept.
     */
    private boolean paused = false;
    /**
     * Blocks repeat display once set by shouldShowAd; only release clears it.
     */
    private boolean adShown = false;

    public WelcomePagePresenter(WelcomeView view) {
        this.view = view;
        initComponents();
    }

    private void initComponents() {
        // A daemon thread, so the scheduler does not keep the process alive.
        scheduler = new ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
        splashAdLoader = new SplashAdLoader(view.getActivity(), SplashAdLoader.AdType.BOOT);
    }

    @Override
    public boolean shouldShowAd(int installTime, int versionCode) {
        // Returns false at once when the feature flag is off or privacy consent is missing
        // (default false).
        if (!AppConfigs.isEnabled(view.getActivity(), "SUPPORT_START_UP_AD") ||
                !AppPrefs.getInstance(view.getActivity()).getBoolean("is_agree_app_privacy", false)) {
            return false;
        }

        long current = System.currentTimeMillis();
        long appInstallTime = AppInstallUtils.getInstallTime(view.getActivity());
        Log.e("dev", "app install time:" + appInstallTime);

        // 安装未满7天不展示广告
        if (current - appInstallTime <= 604800000L) {
            return false;
        }

        if (adShown) {
            return false;
        }

        if (splashAdLoader == null) {
            return false;
        }

        boolean isChangeLanguage = AppPrefs.getInstance(view.getActivity().getBaseContext()).getBoolean("change_language", false);
        if (isChangeLanguage) {
            return false;
        }

        // Set before canShowAd runs, so even when that check fails, later calls return false until
        // release.
        adShown = true;

        if (!SplashAdLoader.canShowAd(view.getActivity())) {
            return false;
        }

        // Returns true once loading starts; display waits for onAdLoaded.
        loadGoogleAd();
        return true;
    }

    private void loadGoogleAd() {
        // Raises the countdown from 7 to 10, giving the ad that long to load.
        countdownSeconds = 10;
        googleAdLoader = new InterstitialAdManager(view.getActivity());
        googleAdLoader.setListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("initGoogleAd:onAdLoaded");
                // Rechecked because release clears adShown, so a load that completes after release
                // shows nothing.
                if (adShown) {
                    showAdAndStop();
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                System.out.println("initGoogleAd:onAdFailedToLoad:" + errorCode);
                // A failed load takes the close path and goes straight to the main screen.
                onAdClosed();
            }

            @Override
            public void onAdClosed() {
                // Posted to the main looper so navigation runs on the UI thread whichever thread
                // calls back.
                new Handler(Looper.getMainLooper()).post(() -> {
                    view.navigateToMain();
                    stopCountdown();
                });
            }
        });
        googleAdLoader.loadAd();
    }

    private void showAdAndStop() {
        synchronized (scheduler) {
            // Shows the ad only while time remains. For example, at 3 seconds it stops the
            // countdown and shows; once the count has reached 0 the ad is skipped.
            if (countdownSeconds > 0) {
                stopCountdown();
                googleAdLoader.showAd();
            }
        }
    }

    @Override
    public void startCountdown() {
        if (scheduler == null) return;

        // A paused countdown resumes on its existing schedule instead of restarting; if it is
        // already exhausted, only 0 is shown.
        if (paused) {
            if (countdownSeconds > 0) {
                setPaused(false);
            } else {
                view.updateCountdown(0);
            }
            return;
        }

        // A shut-down executor takes no new tasks, so a fresh scheduler is built on each start.
        scheduler.shutdownNow();

        scheduler = new ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
        scheduler.scheduleWithFixedDelay(() -> {
            synchronized (scheduler) {
                if (!paused) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Post-decrement shows the current value first. Starting at 10 it shows 10
                        // down to 0, then the value becomes -1 and the countdown stops after 11
                        // ticks.
                        view.updateCountdown(countdownSeconds--);
                        Log.e("WelcomePagePresenter", "showAdCountDown:" + countdownSeconds);
                        if (countdownSeconds < 0) {
                            stopCountdown();
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void setPaused(boolean paused) {
        // Does nothing after release has cleared the scheduler.
        if (scheduler != null) {
            synchronized (scheduler) {
                this.paused = paused;
            }
        }
    }

    public void stopCountdown() {
        if (scheduler == null) return;
        scheduler.shutdownNow();
        // Clearing paused means a later startCountdown builds a new schedule instead of taking the
        // resume branch.
        paused = false;
    }

    @Override
    public void release() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            // Nulling the scheduler makes later startCountdown, setPaused and stopCountdown calls
            // do nothing.
            scheduler = null;
        }
        if (splashAdLoader != null) {
            splashAdLoader.release();
        }
        adShown = false;
    }
}
