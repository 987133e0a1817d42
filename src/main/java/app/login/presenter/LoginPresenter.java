package app.login.presenter;

import com.mobile.myeye.MyEyeApplication;

import app.base.DeviceController;
import app.listener.state.StateListener;
import app.util.AppPrefs;

import sdk.account.AccountManager;

/**
 * Signs in with the account's user name and password, keeps them for the share server once signed
 * in, and reports the result to the screen.
 */
public class LoginPresenter extends DeviceController<AccountManager> {
    private final StateListener listener;

    public LoginPresenter(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public AccountManager createPresenter() {
        return AccountManager.getInstance();
    }

    public void login(String userName, String password) {
        presenter.login(userName, password, (success, code) -> {
            if (success) {
                AppPrefs prefs = AppPrefs.getInstance(MyEyeApplication.appContext);
                prefs.putString("user_username", userName);
                prefs.putString("user_password", password);
            }
            listener.onStateChanged(success, code);
        });
    }
}
