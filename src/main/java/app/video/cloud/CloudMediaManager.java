package app.video.cloud;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Cloud media of a device; its callback hears the SDK's replies.
 */
public class CloudMediaManager {
    public interface CloudMediaCallback {
        void onMessageResult(Message message, MsgContent msgContent);
    }
}
