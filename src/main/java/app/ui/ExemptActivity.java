package app.ui;

import app.base.BaseActivity;

/**
 * Base of the screens that set a device password: the password prompt leaves them open when cancelled.
 */
public abstract class ExemptActivity<T extends app.base.DeviceController> extends BaseActivity<T> {
}
