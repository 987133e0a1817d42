// Stand-in for the maker's device/cloud SDK (com.lib): the receiver of SDK replies.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent msgContent);
}
