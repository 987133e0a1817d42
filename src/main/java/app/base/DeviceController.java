/*
 * Holds a screen's device id, lifecycle state and manager. The constructor calls createPresenter,
 * so it runs before subclass fields such as host are assigned.
 */
package app.base;

import app.sdk.base.BaseManager;

public abstract class DeviceController<T extends BaseManager> {

    public enum LifecycleState {
        CREATE,
        START,
        STOP,
        DESTROY
    }

    public T presenter;

    public String deviceId;

    /**
     * Null until setState is first called.
     */
    public LifecycleState state;

    public DeviceController() {
        presenter = createPresenter();
    }

    public abstract T createPresenter();

    public String getDeviceId() {
        return deviceId;
    }

    public LifecycleState getState() {
        return state;
    }

    public void setDeviceId(String devId) {
        deviceId = devId;
    }

    public void setState(LifecycleState state) {
        this.state = state;
    }
}
