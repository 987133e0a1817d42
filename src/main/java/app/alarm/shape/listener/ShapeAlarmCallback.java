/*
 * Receives whether the device supports shape detection.
 */
package app.alarm.shape.listener;

public interface ShapeAlarmCallback {
    /**
     * @param isSupport 是否支持形状检测
     */
    void onShapeAlarmStatus(boolean isSupport);
}
