// Stand-in for the maker's low-power device library (com.xm.device.idr): the outcome of a wake-up.
package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

public interface CallBack<T> {
    void onSuccess(T data);

    void onError(Message msg, MsgContent msgContent);

    void onFail(int code);

    void onStartWakeUp();
}
