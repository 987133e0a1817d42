package sdk.account;

import app.sdk.base.BaseManager;

/**
 * Account side of the SDK: who is signed in and the states of the account's devices.
 */
public abstract class BaseAccountManager extends BaseManager {

    public interface AccountListener {
        void onComplete();

        void onDeviceUpdated(String devId);
    }
}
