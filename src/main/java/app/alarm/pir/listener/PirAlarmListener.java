/*
 * Contract for a PIR alarm presenter: edits to two time windows and the main enable flag, plus
 * loading, saving and FunSDK unregistering, while also receiving FunSDK results.
 */
package app.alarm.pir.listener;

import com.lib.IFunSDKResult;
import com.lib.entity.PIRAlarmConfig;

public interface PirAlarmListener extends IFunSDKResult {
    /**
     * 设置时间1周掩码
     */
    void setTimeOneWeekMask(int mask);

    /**
     * 设置时间1使能
     */
    void setTimeOneEnable(boolean enable);

    void setTimeOneStart(String start);

    void setTimeOneEnd(String end);

    void setTimeTwoStart(String start);

    void setTimeTwoEnd(String end);

    void setTimeTwoEnable(boolean enable);

    void unregister();

    /**
     * 设置时间2周掩码
     */
    void setTimeTwoWeekMask(int mask);

    PIRAlarmConfig getConfig();

    /**
     * 设置是否打开报警
     */
    void setEnable(boolean open);

    /**
     * 保存设置
     */
    boolean saveConfig();

    /**
     * 获取PIR配置
     */
    void requestConfig();
}
