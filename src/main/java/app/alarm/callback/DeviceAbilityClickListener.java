package app.alarm.callback;

import android.view.View;

import com.lib.bean.SysDevAbilityInfoBean;

/**
 * devId names the device that was tapped; abilityIndex and position locate the touched entry.
 */
public interface DeviceAbilityClickListener {
    /**
     * 设备点击
     * @param v View
     * @param devId 设备ID
     * @param abilityIndex 下标
     */
    void onDeviceClick(View v, String devId, int abilityIndex);

    /**
     * CheckBox点击
     * @param v View
     * @param devId 点击的设备ID
     * @param position 选择点击位置
     * @param supportsCloud whether the device's abilities hold xmc.service.support
     */
    void onDeviceCheck(View v, String devId, int position, boolean supportsCloud);

    /**
     * 设备能力点击
     * @param v View
     * @param devId 设备ID
     * @param abilityIndex 下标
     * @param bean 设备能力
     */
    void onDeviceAbilityClick(View v, String devId, int abilityIndex, SysDevAbilityInfoBean bean);
}
