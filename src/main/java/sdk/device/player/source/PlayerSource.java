package sdk.device.player.source;

/**
 * What a player plays: a device's channel, shown in a view of type T.
 */
public class PlayerSource<T> {
    public final String devId;
    public final int channel;
    public final T view;

    public PlayerSource(String devId, int channel, T view) {
        this.devId = devId;
        this.channel = channel;
        this.view = view;
    }
}
