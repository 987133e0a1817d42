package app.alarm.callback;

/**
 * DeviceAbilityLoader ignores this call while any ability request is still outstanding.
 */
public interface LoadCompleteListener {
    /**
     * 重新加载
     * @param clear 是否先清空缓存
     */
    void reload(boolean clear);
}
