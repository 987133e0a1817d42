package app.alarm.callback;

/**
 * DeviceAbilityLoader ignores this call while any ability request is still outstanding.
 */
public interface LoadCompleteListener {
    /**
     * 加载完成
     * @param flag 是否完成加载
     */
    void onLoadComplete(boolean flag);
}
