/*
 * Receives add and edit device results, supplies a Context, and is told when a share needs login.
 */
package c.k.a.j.b.callback;

import android.content.Context;

public interface QrCodeView {

    void onChangeDevInfoResult(boolean success, int msgId, int error, String json);

    void onAddDeviceResult(boolean success, int msgId, int error, String json);

    Context getContext();

    void onShareNeedsLogin();
}
