package app.alarm.callback;

import android.view.View;

import com.lib.bean.SysDevAbilityInfoBean;

/**
 * devId names the device that was tapped; position locates its row.
 */
public interface DeviceAbilityClickListener {
    /**
     * 设备点击
     * @param v View
     * @param devId 设备ID
     * @param position 点击位置
     */
    void onPushSettingClick(View v, String devId, int position);

    /**
     * 告警消息点击
     * @param v View
     * @param devId 点击的设备ID
     * @param position 选择点击位置
     * @param supportsCloud whether the device's abilities hold xmc.service.support
     */
    void onMessageClick(View v, String devId, int position, boolean supportsCloud);

    /**
     * 设备能力点击
     * @param v View
     * @param devId 设备ID
     * @param position 点击位置
     * @param bean 设备能力
     */
    void onCloudClick(View v, String devId, int position, SysDevAbilityInfoBean bean);
}
