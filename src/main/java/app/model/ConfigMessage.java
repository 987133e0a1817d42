package app.model;

import app.DeviceManager;

/**
 * One device config that a settings screen reads (and may save): its name, the channel it belongs to
 * (-1 for a device-wide config) and the bean that holds its values.
 */
public class ConfigMessage<T> {
    public final String name;
    public T data;
    /** The class a reply is parsed into; null: the class of data. */
    public final Class<T> type;
    public int channel = DeviceManager.getInstance().channel;

    public ConfigMessage(String name, T data, Class<T> type) {
        this.name = name;
        this.data = data;
        this.type = type;
    }

    public ConfigMessage(String name, T data) {
        this(name, data, null);
    }
}
