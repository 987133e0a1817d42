/*
 * Callback for text messages, device status changes and handler messages.
 */
package app.ui.dialog;

import android.os.Message;

import com.lib.MsgContent;

public interface MessageCallback {
    void onTextMessage(String messageId, MsgContent msg);
    void onDeviceStatus(int status, String deviceId, int channel, int error);
    void onHandlerMessage(Message message, MsgContent msg);
}
