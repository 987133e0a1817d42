/*
 * Collects device abilities for a list of devices and keeps only those whose abilities include
 * "xmc.service.support", with one entry per device ID. reload starts a round only when no requests
 * are pending. loadAbilities sends one request per eligible device and counts the replies in
 * pendingCount. When the count reaches zero, AbilityView receives the collected list; it receives
 * null if sending fails with an exception.
 */
package app.alarm.picvideo.presenter;

import app.callback.Callback2;
import app.callback.DeviceAbilityManager;
import app.alarm.callback.AbilityView;
import app.alarm.callback.LoadCompleteListener;
import app.core.main.utils.AlarmEventText;
import app.core.ui.text.StringUtils2;

import com.lib.bean.SysDevAbilityInfoBean;
import com.lib.sdk.entity.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceAbilityLoader implements LoadCompleteListener {
    public List<SysDevAbilityInfoBean> abilities;//设备能力集合
    public HashMap<String, Boolean> devIdMap;//设备Id过滤
    public List<SDBDeviceInfo> devices;//设备列表
    public AbilityView callback;//回调
    /**
     * Incremented once for each request sent and decremented in each reply; zero means the round
     * is finished.
     */
    public AtomicInteger pendingCount; //未返回的请求数
    public boolean hasSupport;//是否支持
    public DeviceAbilityLoader(AbilityView callback, List<SDBDeviceInfo> devices) {
        this.callback = callback;
        this.devices = devices;
        this.pendingCount = new AtomicInteger();
    }

    /**
     * 重新加载设备能力
     * @param clear 是否先清空缓存
     */
    @Override
    public void reload(boolean clear) {
        // A reload that comes in while replies are still pending is dropped, so only one round
        // runs at a time.
        synchronized (pendingCount)
        {
            if (pendingCount.get() <= 0) {
                if (null == this.abilities) {
                    abilities = new ArrayList<SysDevAbilityInfoBean>();
                }

                if (null == this.devIdMap) {
                    devIdMap = new HashMap<String, Boolean>();
                }
                // With clear set, earlier results are dropped and hasSupport starts true; without
                // it, results from earlier rounds are kept and hasSupport starts false.
                if (clear) {
                    // 加载最新设备之前，清空缓存
                    abilities.clear();
                    devIdMap.clear();
                    hasSupport = true;
                } else {
                    hasSupport = false;
                }
                //加载设备能力
                loadAbilities();
            }
        }
    }

    /**
     * 加载设备能力
     */
    public final void loadAbilities()
    {
        try {
            // 通过设备ID获得设备能力
            pendingCount.set(0);
            for (SDBDeviceInfo device : devices) {
                // Only entries with a valid serial that StringUtils2 does not exclude are counted
                // and requested.
                if (device != null && AlarmEventText.isDevSn(device.getSN()) && !StringUtils2.isExcluded(device.getSN()))
                {
                    pendingCount.incrementAndGet();
                    //获得设备能力
                    DeviceAbilityManager.getInstance().getAbility(callback.getContext(), device.getSN(), true, new Callback2<SysDevAbilityInfoBean>() {
                        @Override
                        public void onResult(SysDevAbilityInfoBean info) {
                            //请求返回未处理完数量减一
                            pendingCount.decrementAndGet();
                            // Null replies and device IDs already in devIdMap are skipped, so a
                            // device that appears twice is listed once.
                            if (null != info && !devIdMap.containsKey(info.getDevId())) {
                                if (info.isConfigSupport("xmc.service.support")) {
                                    hasSupport = true;
                                    abilities.add(info);
                                    devIdMap.put(info.getDevId(), true);
                                }
                            }

                            // 全部回调返回后才刷新UI
                            if (pendingCount.get() <= 0) {
                                callback.onAbilitiesLoaded(abilities);
                            }
                        }
                    });
                }
            }

            // Covers the case where no device was eligible: the count stays 0 and the view gets
            // the list as it stands.
            if (pendingCount.get() <= 0) {
                callback.onAbilitiesLoaded(abilities);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while sending is reported as a null list.
            callback.onAbilitiesLoaded(null);
        }
    }
}
