/*
 * Loads the device's "SystemFunction" configuration through the per-device DataManager and turns
 * it into a flat, sorted list of AbilityInfo entries for the host. setDeviceId must run before
 * loadSystemFunction, because it creates the dataManager the request runs on. A successful parse
 * walks the bean's fields by reflection, sorts the entries by flag name and calls
 * host.onAbilitiesLoaded(true). A failure either opens the password dialog and retries, or shows
 * an error dialog.
 */
package app.ability.presenter;

import app.ability.host.AbilityHost;
import app.base.DeviceController;
import app.dialog.DialogUtils;
import app.resources.R;
import sdk.cache.DeviceCache;
import sdk.cache.DeviceInfoHolder;
import sdk.device.DeviceManager;
import app.sdk.manager.data.DataManager;
import app.sdk.manager.data.DataRequest;
import app.device.DeviceCallback;

import com.lib.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.bean.SystemFunctionBean;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.xm.activity.device.devset.ability.data.AbilityInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemFunctionPresenter extends DeviceController<DeviceManager> {

    public AbilityHost host;
    public List<AbilityInfo> abilities;
    public SystemFunctionBean systemFunction;
    public DataManager dataManager;

    public SystemFunctionPresenter(AbilityHost host) {
        this.host = host;
        // The list starts empty, so getAbilityCount returns 0 until a load succeeds.
        this.abilities = new ArrayList<>();
    }

    @Override
    public void setDeviceId(String devId) {
        super.setDeviceId(devId);
        // The DataManager is looked up by device id, so calling setDeviceId again swaps in the new
        // device's manager.
        this.dataManager = presenter.getDataManager(devId);
    }

    public int getAbilityCount() {
        return abilities == null ? 0 : abilities.size();
    }

    public AbilityInfo getAbility(int index) {
        if (abilities!=null && index<abilities.size()) {
            return abilities.get(index);
        }
        return null;
    }

    @Override
    public DeviceManager createPresenter() {
        return DeviceManager.getInstance();
    }

    public void loadSystemFunction() {
        DataRequest request = DataRequest.create(new DeviceManager.ResultCallback() {

            @Override
            public void onSuccess(String id, int seq, Object obj) {
                String json = (String) obj;
                // A null or empty reply ends the callback without calling the host.
                if (!StringUtils.isStringNULL(json)) {
                    HandleConfigData<SystemFunctionBean> result = new HandleConfigData<>();
                    // If the JSON cannot be parsed into SystemFunctionBean, nothing is added and
                    // the host is not called.
                    if (result.getDataObj(json, SystemFunctionBean.class)) {
                        systemFunction = result.getObj();
                        // One AbilityInfo per flag of every ability group in the bean
                        for (Field field : systemFunction.getClass().getDeclaredFields()) {
                            try {
                                // getDeclaredFields also returns non-public fields; one that
                                // cannot be read throws IllegalAccessException, which skips only
                                // that field.
                                Object group = field.get(systemFunction);
                                if (group != null) {
                                    System.out.println("name:" + group.getClass().getSimpleName());
                                    // Only public fields of the group, inherited ones included,
                                    // become entries, and each must hold a Boolean for the cast
                                    // below.
                                    for (Field flagField : group.getClass().getFields()) {
                                        Object flag = flagField.get(group);
                                        AbilityInfo ability = new AbilityInfo();
                                        ability.setParentName(group.getClass().getSimpleName());
                                        ability.setChildName(flagField.getName());
                                        ability.setEnable((Boolean) flag);
                                        abilities.add(ability);
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only the flag name is compared, so flags from different groups
                        // interleave: A.zoom sorts after B.audio. The sort is stable, so equal
                        // names keep their added order.
                        Collections.sort(abilities, new Comparator<AbilityInfo>() {

                            @Override
                            public int compare(AbilityInfo ability, AbilityInfo other) {
                                return ability.getChildName().compareTo(other.getChildName());
                            }
                        });

                        // No path in this class passes false; failures are reported through
                        // dialogs instead.
                        host.onAbilitiesLoaded(true);
                    }
                }
            }

            @Override
            public void onFailure(String id, int seq, String msg, int errCode) {
                // -11301: ask for the device password, then load again
                if (errCode == -11301) {
                    // If the device is not cached or has no SDBDeviceInfo, no dialog appears and
                    // the load is not retried.
                    DeviceInfoHolder info = DeviceCache.getInstance().getDevice(getDeviceId());
                    if (info != null) {
                        SDBDeviceInfo deviceInfo = info.getDeviceInfo();
                        if (deviceInfo != null) {
                            DialogUtils.showDevicePasswordDialog(host.getActivity(), deviceInfo, seq, new DeviceCallback() {

                                @Override
                                public void onResult(int result) {
                                    // The dialog's result value is ignored; any result starts a
                                    // fresh load with the same request settings.
                                    loadSystemFunction();
                                }
                            });
                        }
                    }
                } else {
                    // The message is the error string, a colon and the raw code, so code -5 shows
                    // as the error text followed by ":-5".
                    String message = host.getActivity().getString(R.string.error) + ":" + errCode;
                    DialogUtils.showConfirm(host.getActivity(), message, null);
                }
            }
        });
        request.setKey("SystemFunction");
        request.setTimeout(-1);
        dataManager.execute(request);
    }
}
