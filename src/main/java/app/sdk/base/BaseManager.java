package app.sdk.base;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;

/**
 * Base of the SDK-side managers: each gets its own handle, under which the SDK sends it its replies.
 */
public abstract class BaseManager implements IFunSDKResult {
    protected final int userId = FunSDK.RegUser(this);
}
