/*
 * Callback taking one MsgContent per received message.
 */
package app.ui.dialog;

import com.lib.MsgContent;

public interface MessageListener {
    void onMessageReceived(MsgContent msg);
}
