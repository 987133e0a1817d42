package sdk.device.player.source;

/**
 * What a player plays: a device's channel, shown in a view of type T; index is the handle the SDK
 * plays it under and path the last picture saved of it.
 */
public class PlayerSource<T> {
    public final String devId;
    public int channel;
    public final T view;
    public int index;
    public String path;

    public PlayerSource(String devId, int channel, T view) {
        this.devId = devId;
        this.channel = channel;
        this.view = view;
    }
}
