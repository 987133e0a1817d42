package app.client.core.event;

/**
 * Posted on the event bus when a device's abilities change: type 8 = the device became a
 * low-power device (devType), type 9 = a device supports the cloud service (enabled), type 7 = the
 * device's channel names are in.
 */
public class AbilityEvent {
    public final int type;
    public String devId;
    public int devType;
    public boolean enabled;

    public AbilityEvent(int type) {
        this.type = type;
    }

    public AbilityEvent(int type, String devId) {
        this(type);
        this.devId = devId;
    }

    public AbilityEvent(int type, String devId, int devType) {
        this(type);
        this.devId = devId;
        this.devType = devType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
