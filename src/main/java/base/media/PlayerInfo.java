package base.media;

/**
 * What a player window plays: the device's channel, its SDK handles and the window's media state.
 */
public class PlayerInfo {
    /** Player handle of the stream; 0 while nothing plays. */
    public int handle;
    /** The player's SDK receiver id. */
    public int userId;
    public String deviceId;
    public int channel;
    public int channelCount;
    public boolean soundOn;
    public int playRate;
    /** 1 while paused. */
    public int paused;
    public boolean recording;
    public String recordPath;
    public long recordStart;
    public boolean is180;
    public boolean is360;
}
