/*
 * Requests a device config to check shape detection support.
 */
package app.alarm.shape.listener;

import com.lib.IFunSDKResult;

public interface ShapeAlarmListener extends IFunSDKResult {
    /**
     * 请求配置,检查是否支持形状检测
     */
    void requestConfig(String configName);
}
