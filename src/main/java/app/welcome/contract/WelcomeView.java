package app.welcome.contract;

/**
 * 视图接口：定义欢迎页需要的UI操作
 */
public interface WelcomeView {
    /**
     * 更新跳过倒计时显示
     */
    void updateCountdown(int seconds);

    /**
     * 跳转到主界面
     */
    void navigateToMain();

    /**
     * 获取Activity上下文
     */
    android.app.Activity getActivity();
}
