package app.login.presenter;

import app.base.DeviceController;
import app.listener.state.StateListener;

import sdk.account.AccountManager;

/**
 * Signs in with the account's user name and password and reports the result to the screen.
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
        presenter.login(userName, password, listener);
    }
}
