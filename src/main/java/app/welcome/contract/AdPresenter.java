/*
 * Decides whether to show an ad, runs its skip countdown and releases resources.
 */
package app.welcome.contract;

public interface AdPresenter {
    /**
     * 判断是否应显示广告
     */
    boolean shouldShowAd(int installTime, int versionCode);

    /**
     * 开始跳过计时器
     */
    void startCountdown();

    /**
     * 释放资源
     */
    void release();
}
