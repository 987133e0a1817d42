package app.alarm.callback;

/**
 * 普通接口回调
 */
public interface StateListener {
    /**
     * 系统配置状态回调
     */
    void onSysStateUpdated(boolean enabled, boolean success);

    /**
     * 微信报警状态查询结果回调
     */
    void onWxStateCheck(boolean flag);

    /**
     * 设备链接回调
     */
    void onLinkResult(boolean flag);
    
    /**
     * 关闭微信报警回调
     */
    void onCloseWxAlarm(boolean flag);

    /**
     * 开启微信报警回调
     */
    void onOpenWxAlarm(boolean flag);

    /**
    * 查询微信是否绑定
    * wxbind = true：已绑定
    */
    void onWxBindResult(boolean flag);
}
