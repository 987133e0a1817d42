/*
 * Caches device ability info per device ID, asks FunSDK to fetch ability sets from the server, and
 * handles the asynchronous replies in OnFunSDKResult. A request passes the caller's Callback2
 * hashCode as its seq and stores the callback in callbacks; the reply with that seq removes it and
 * calls it. Each successful reply parses JSON into the cached bean, may post an XMC-support event,
 * and may switch a plain device to the low-power type. Every abilities access is guarded by
 * locking on that map. msgId is the FunSDK handle passed with every request, and getInstance
 * renews it.
 */
package app.callback;

import android.content.Context;
import android.os.Message;

import app.client.core.event.AbilityEvent;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.SysDevAbilityInfoBean;
import com.lib.sdk.entity.SDBDeviceInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.ByteUtils;
import app.DeviceManager;
import app.sdk.device.idr.utils.DeviceTypeUtils;
import org.greenrobot.eventbus.EventBus;

public class DeviceAbilityManager implements IFunSDKResult {
    /**
     * Handle from FunSDK.GetId that binds this object as the reply receiver; every
     * SysGetDevAbilitySetFromServer and SysChangeDevInfo call passes it.
     */
    public int msgId;
    /**
     * Cache keyed by device ID (the devId or SN given to a request, or the ID decoded from a
     * reply). Request methods put an empty bean here before sending, so the entry exists before
     * any data arrives.
     */
    public Map<String, SysDevAbilityInfoBean> abilities = new HashMap<>();
    /**
     * Pending callbacks keyed by the callback's hashCode, which is also the seq sent with the
     * request; an entry is removed when its reply arrives.
     */
    public Map<Integer, Callback2> callbacks = new HashMap<>();
    public static DeviceAbilityManager instance;

    public DeviceAbilityManager() {
        abilities = new HashMap<>();
        // msgId is still 0 here, so this registers a new handle for this object.
        msgId = FunSDK.GetId(msgId, this);
    }

    /**
     * Locks on the class object. Only the first call constructs; every later call re-registers
     * through refreshMsgId, so each call also reaches FunSDK.
     */
    public static DeviceAbilityManager getInstance() {
        synchronized (DeviceAbilityManager.class) {
            if (instance == null) {
                instance = new DeviceAbilityManager();
            } else {
                instance.refreshMsgId();
            }
            return instance;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 5073 is handled; any other what value falls through to return 0.
        switch (msg.what) {
            case 5073: {
                try {
                    SysDevAbilityInfoBean abilityInfoBean;
                    // The device ID comes back as bytes in pData and becomes the cache key.
                    String devId = ByteUtils.bytesToString(msgContent.pData);
                    // The callback is removed before the error check, so a failed reply also drops
                    // it. Requests sent with seq 0 (no callback) or -1 normally find nothing here.
                    Callback2 callback = callbacks.remove(msgContent.seq);
                    // A negative arg1 means failure: the callback gets null and the cached bean is
                    // left unchanged.
                    if (msg.arg1 < 0) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        return 0;
                    }
                    // The bean is found or created under the map lock, so a reply that arrives
                    // after clear() creates its entry again.
                    if (abilities != null) {
                        synchronized (abilities) {
                            if (abilities.containsKey(devId)) {
                                abilityInfoBean = abilities.get(devId);
                            } else {
                                abilityInfoBean = new SysDevAbilityInfoBean(devId);
                                abilities.put(devId, abilityInfoBean);
                            }
                            // Both side effects below run on every successful reply, whether or
                            // not a callback is waiting.
                            abilityInfoBean.parseJson(msgContent.str);
                            notifyXmcSupport(abilityInfoBean);
                            updateLowPower(abilityInfoBean);
                            if (callback != null) {
                                // 根据回调接口的泛型参数决定回调的内容
                                Type[] interfaceTypes = callback.getClass().getGenericInterfaces();
                                // Reflection reads the type argument of the first interface
                                // declared by the callback's class. An anonymous new
                                // Callback2<Boolean>(){} yields Boolean, and an anonymous
                                // FlaggedCallback<Boolean> also yields Boolean and returns here
                                // before the flag path. A lambda's class declares only the raw
                                // interface, so it falls through to the map delivery below.
                                if (interfaceTypes != null && interfaceTypes.length > 0) {
                                    try {
                                        if (interfaceTypes[0] instanceof ParameterizedType) {
                                            ParameterizedType type = (ParameterizedType) interfaceTypes[0];
                                            Type realTypeA = type.getActualTypeArguments()[0];
                                            if (realTypeA != null) {
                                                // Boolean callbacks get the overall
                                                // isConfigSupport() answer.
                                                if (realTypeA == Boolean.class) {
                                                    callback.onResult(abilityInfoBean.isConfigSupport());
                                                    return 0;
                                                } else if (realTypeA == SysDevAbilityInfoBean.class) {
                                                    callback.onResult(abilityInfoBean);
                                                    return 0;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // If reflection fails, delivery falls through to the map
                                        // form.
                                        e.printStackTrace();
                                    }
                                }
                                // Reached for any other type argument or no type argument: a
                                // FlaggedCallback gets the supports map with flag true, and any
                                // other callback gets the map through onResult.
                                if (callback instanceof FlaggedCallback) {
                                    ((FlaggedCallback) callback).onResultWithFlag(abilityInfoBean.isConfigSupports(), true);
                                } else
                                    callback.onResult(abilityInfoBean.isConfigSupports());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception here is only printed, and the callback may then never be
                    // called.
                    e.printStackTrace();
                }
            }
            break;
        }
        // Every path returns 0.
        return 0;
    }

    /**
     * Reads the cache only and sends no request; returns false when the device has no entry or the
     * entry is null.
     */
    public boolean isSupportXmc(String devId) {
        if (abilities != null) {
            synchronized (abilities) {
                if (abilities.containsKey(devId)) {
                    SysDevAbilityInfoBean abilityInfoBean = abilities.get(devId);
                    if (abilityInfoBean != null) {
                        return abilityInfoBean.isConfigSupport("xmc.service.support");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Acts only when the supports map holds "dev.func.lowpower" as a Boolean and the device is
     * known to DeviceManager.
     */
    public final void updateLowPower(SysDevAbilityInfoBean abilityInfoBean) {
        if (abilityInfoBean == null) {
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) abilityInfoBean.isConfigSupports();
        if (map != null && map.containsKey("dev.func.lowpower")) {
            Object status = map.get("dev.func.lowpower");
            if (status instanceof Boolean) {
                String devId = abilityInfoBean.getDevId();
                if (devId != null) {
                    SDBDeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(devId);
                    // 支持低功耗的普通设备改为低功耗设备类型并同步
                    if (deviceInfo != null && (Boolean) status && deviceInfo.st_7_nType == 0) {
                        // Only a true flag on a device of type 0 triggers the change; other types
                        // are never changed here.
                        deviceInfo.st_7_nType = DeviceTypeUtils.LOW_POWER_TYPE;
                        // Sends the changed device info back to FunSDK with this class's handle.
                        FunSDK.SysChangeDevInfo(msgId, ByteUtils.toBytes(deviceInfo), "", "", 0);
                        // Tells subscribers the device's new type.
                        EventBus.getDefault().post(new AbilityEvent(8, devId, deviceInfo.st_7_nType));
                    }
                }
            }
        }
    }

    /**
     * Posts an enabled AbilityEvent(9) only when "xmc.service.support" is set; an unsupported
     * device posts nothing, so subscribers never get a disabled event from here.
     */
    public final void notifyXmcSupport(SysDevAbilityInfoBean abilityInfoBean) {
        if (abilityInfoBean == null) {
            return;
        }
        if (abilityInfoBean.isConfigSupport("xmc.service.support")) {
            AbilityEvent abilityEvent = new AbilityEvent(9);
            abilityEvent.setEnabled(true);
            EventBus.getDefault().post(abilityEvent);
        }
    }

    /**
     * Not logged in gives null at once. An uncached device gets an empty bean stored and a server
     * request sent; the result comes later through OnFunSDKResult. A cached device gets its bean
     * at once, and if requestServer is true the callback is also registered and a new request
     * sent, so it is called twice.
     */
    public void getAbility(Context context, String devId, boolean requestServer, Callback2<SysDevAbilityInfoBean> callback, String... caps) {
        try {
            if (!DeviceManager.getInstance().getLoginInfo().isAccountLogin()) {
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            SysDevAbilityInfoBean infoBean;
            if (abilities != null) {
                synchronized (abilities) {
                    // The empty bean is stored before the request, so a second call before the
                    // reply takes the cached branch and gets an empty bean at once.
                    if (!abilities.containsKey(devId)) {
                        infoBean = new SysDevAbilityInfoBean(devId);
                        abilities.put(devId, infoBean);
                        int seq = 0;
                        if (callback != null) {
                            // The reply is matched by this value, so the same callback object
                            // always maps to the same key.
                            seq = callback.hashCode();
                            callbacks.put(seq, callback);
                        }
                        // A negative return gives null at once; the empty bean stays cached and
                        // the callback stays registered.
                        if (FunSDK.SysGetDevAbilitySetFromServer(msgId,
                                infoBean.getSendJson(context, caps), seq) < 0) {
                            //获取失败
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    } else {
                        infoBean = abilities.get(devId);
                        int seq = 0;
                        if (infoBean != null) {
                            if (callback != null) {
                                seq = callback.hashCode();
                                // Registered before the immediate delivery, so the server reply
                                // calls the same callback again.
                                if (requestServer) callbacks.put(seq, callback);
                                callback.onResult(infoBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }

                        if (requestServer) {//强制要求从服务器获取
                            if (FunSDK.SysGetDevAbilitySetFromServer(msgId,
                                    infoBean.getSendJson(context, caps), seq) < 0) {
                                //获取失败
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }
                        }
                    }
                }
            } else {
                //获取失败
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; the callback may not be called.
            e.printStackTrace();
        }
    }

    /**
     * Passes the current handle back to FunSDK.GetId and stores whatever id it returns.
     */
    public void refreshMsgId() {
        msgId = FunSDK.GetId(msgId, this);
    }

    /**
     * Same flow as getAbility, but delivers the supports map, and every failure path gives an
     * empty HashMap instead of null.
     */
    public void getAbilityMap(Context context, String devId, boolean requestServer, Callback2<Map<String, Object>> callback, String... caps) {

        try {
            if (!DeviceManager.getInstance().getLoginInfo().isAccountLogin()) {
                if (callback != null) {
                    callback.onResult(new HashMap<String, Object>());
                }
                return;
            }
            SysDevAbilityInfoBean infoBean;
            if (abilities != null) {
                synchronized (abilities) {
                    if (!abilities.containsKey(devId)) {
                        infoBean = new SysDevAbilityInfoBean(devId);
                        abilities.put(devId, infoBean);
                        int seq = 0;
                        if (callback != null) {
                            seq = callback.hashCode();
                            callbacks.put(seq, callback);
                        }
                        if (FunSDK.SysGetDevAbilitySetFromServer(msgId,
                                infoBean.getSendJson(context, caps), seq) < 0) {
                            //获取失败
                            if (callback != null) {
                                callback.onResult(new HashMap<String, Object>());
                            }
                        }
                    } else {
                        infoBean = abilities.get(devId);
                        int seq = 0;
                        if (infoBean != null) {
                            // The cached map is delivered at once even when requestServer also
                            // triggers a reply delivery later.
                            Map<String, Object> map = infoBean.isConfigSupports();
                            if (callback != null) {
                                seq = callback.hashCode();
                                if (requestServer) callbacks.put(seq, callback);
                                callback.onResult(map);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(new HashMap<>());
                            }
                        }

                        if (requestServer) {//强制要求从服务器获取
                            if (FunSDK.SysGetDevAbilitySetFromServer(msgId,
                                    infoBean.getSendJson(context, caps), seq) < 0) {
                                //获取失败
                                if (callback != null) {
                                    callback.onResult(new HashMap<>());
                                }
                            }
                        }
                    }
                }
            } else {
                //获取失败
                if (callback != null) {
                    callback.onResult(new HashMap<String, Object>());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getAbility, ignores any cached entry: it always stores a new empty bean and sends a
     * request. On success there is no immediate callback; the result arrives only through
     * OnFunSDKResult.
     */
    public void requestAbility(Context context, String devId, Callback2<Map<String, Object>> callback, String... caps) {
        try {
            if (!DeviceManager.getInstance().getLoginInfo().isAccountLogin()) {
                if (callback != null) {
                    callback.onResult(new HashMap<String, Object>());
                }
                return;
            }
            SysDevAbilityInfoBean infoBean;
            if (abilities != null) {
                synchronized (abilities) {
                    // Replacing the entry drops all parsed abilities for the device until the
                    // reply comes back, so isSupportXmc reads the empty bean meanwhile.
                    infoBean = new SysDevAbilityInfoBean(devId);
                    abilities.put(devId, infoBean);
                    int seq = 0;
                    if (callback != null) {
                        seq = callback.hashCode();
                        callbacks.put(seq, callback);
                    }
                    if (FunSDK.SysGetDevAbilitySetFromServer(msgId,
                            infoBean.getSendJson(context, caps), seq) < 0) {
                        //获取失败
                        if (callback != null) {
                            callback.onResult(new HashMap<String, Object>());
                        }
                    }
                }
            } else {
                //获取失败
                if (callback != null) {
                    callback.onResult(new HashMap<String, Object>());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties only the ability cache; pending callbacks stay registered, and later replies create
     * entries again.
     */
    public void clear() {
        if (abilities != null) {
            synchronized (abilities) {
                abilities.clear();
            }
        }
    }

    /**
     * For each device's SN, it makes sure an entry exists and requests the "xmc.service"
     * capabilities with seq -1. These replies have no callback but still drive notifyXmcSupport
     * and updateLowPower.
     */
    public void requestAllAbilities(Context context) {
        if (!DeviceManager.getInstance().getLoginInfo().isAccountLogin()) {
            return;
        }
        List<SDBDeviceInfo> devices = DeviceManager.getInstance().getDevices();
        if (devices != null && abilities != null) {
            SysDevAbilityInfoBean infoBean;
            for (SDBDeviceInfo deviceInfo : devices) {
                // The lock is taken once per device, not for the whole loop, so other calls can
                // run between devices.
                synchronized (abilities) {
                    if (!abilities.containsKey(deviceInfo.getSN())) {
                        infoBean = new SysDevAbilityInfoBean(deviceInfo.getSN());
                        abilities.put(deviceInfo.getSN(), infoBean);
                    } else {
                        infoBean = abilities.get(deviceInfo.getSN());
                    }
                    // The return value is ignored, so a failed send for one device leaves only its
                    // empty entry.
                    FunSDK.SysGetDevAbilitySetFromServer(msgId,
                            infoBean.getSendJson(context, "xmc.service"), -1);
                }
            }
        }
    }
}
