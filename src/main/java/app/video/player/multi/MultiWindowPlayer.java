package app.video.player.multi;

import android.content.Context;

import app.channel.DeviceChannel;

/**
 * Live video of a device that shows its channels split in one picture (its MultiChannel split is on):
 * the stream of the first channel carries the split picture.
 */
public class MultiWindowPlayer extends DeviceChannel {

    public MultiWindowPlayer(Context context, String devId, int channelCount) {
        super(context, devId, 0, channelCount);
    }
}
