/*
 * Base screen that owns a DeviceController, feeds it the "devId" intent extra and mirrors the
 * activity lifecycle into its state. onCreate creates the controller, falling back to an empty
 * one, so presenter is set for every later callback. It also offers a lazily built loading dialog,
 * toasts, one-time status bar styling and starting another screen with the same device id.
 */
package app.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.loading.dialog.LoadingDialog;
import app.loading.gif.GifLoader;
import app.loading.image.ImageLoader;
import app.resources.R;
import app.sdk.FunSdkManager;
import app.ui.common.ActivityUtils;
import app.ui.dialog2.ErrorDialog;
import app.sdk.base.BaseManager;
import app.util.DisplayUtils;
import app.util.StatusBarUtils;

import com.lib.sdk.bean.StringUtils;
import com.xm.ui.widget.XTitleBar;

import pl.droidsonroids.gif.GifImageView;

public abstract class BaseActivity<T extends DeviceController > extends AppCompatActivity implements XTitleBar.g_2 {

    public T presenter;
    /**
     * Set on the first onResume, so status bar styling is tried at most once per instance.
     */
    public boolean initialized;
    public int displayMode;
    public LoadingDialog loadingDialog = null;

    @Override
    public void J() {
        finish();
    }

    public abstract T createPresenter();

    public void showDefaultLoading() {
        showLoading(getString(R.string.loading));
    }

    public void dismissLoading() {
        // Once the controller is in DESTROY the dialog is left as it is.
        if (loadingDialog != null && presenter.getState() != DeviceController.LifecycleState.DESTROY) {
            loadingDialog.dismiss();
        }
    }

    public final void initStatusBar() {
        try {
            // API 23 and up get light-mode icons on a translucent bar; older versions get a solid
            // colour. Any exception is printed and the screen carries on unstyled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(this, true);
                StatusBarUtils.setTranslucent(this);
            } else {
                StatusBarUtils.setColor(this, R.color.status_bar);
            }
            StatusBarUtils.applyStyle(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg, int length) {
        Toast.makeText(this, msg, length).show();
    }

    public void showLoading(String msg) {
        showLoadingDialog(msg, true);
    }

    public void showLoadingDialog(String msg, boolean cancelEnable) {
        // A dialog already showing only gets the new message; cancelEnable is not applied to it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
        } else {
            try {
                ImageLoader<GifImageView> loader = new GifLoader();
                loader.setView(new GifImageView(this));
                loadingDialog = LoadingDialog.create(this);
                loadingDialog.setBackgroundColor(getResources().getColor(R.color.loading_background));
                loadingDialog.setLoader(loader);
                loadingDialog.setCancelable(cancelEnable);
                loadingDialog.setMessage(msg);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }
    }

    public int screenWidth() {
        return DisplayUtils.screenWidth;
    }

    /** Styles the status bar once the screen's layout is set. */
    public void setupLayout() {
        initStatusBar();
    }

    public void startDeviceActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // The extra is only added for a non-empty id, under the same key onCreate reads.
        if (presenter!=null && !StringUtils.isStringNULL(presenter.getDeviceId())) {
            intent.putExtra("devId", presenter.getDeviceId());
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so subclasses set their layout
        // after calling super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        displayMode = DisplayUtils.getDisplayMode(this);
        DisplayUtils.init(this);

        String devId = getIntent().getStringExtra("devId");

        // Fall back to an empty controller so the lifecycle tracking still works
        if ((presenter = createPresenter()) == null) {
            // The empty controller's createPresenter returns null, so its manager is null; only
            // the id and state are kept.
            presenter = (T) new DeviceController() {

                @Override
                public BaseManager createPresenter() {
                    return null;
                }
            };
        }
        // Subclasses build per-device objects here, such as SystemFunctionPresenter's DataManager
        // and FisheyePresenter's ShareManager.
        presenter.setDeviceId(devId);
        presenter.setState(DeviceController.LifecycleState.CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter!=null) {
            presenter.setState(DeviceController.LifecycleState.DESTROY);
        }
        // The shared error dialog lets go of this screen and its window.
        if (ErrorDialog.instance != null && ErrorDialog.instance.ownerActivity == this) {
            ErrorDialog.instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter!=null) {
            // Both onPause and onStop map to STOP, so the state cannot tell them apart.
            presenter.setState(DeviceController.LifecycleState.STOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter!=null) {
            presenter.setState(DeviceController.LifecycleState.START);
        }
        ActivityUtils.setCurrentActivity(this);
        if (!initialized) {
            // If the SDK is not ready on the first resume, styling is skipped and not tried again,
            // because initialized is set either way.
            if (FunSdkManager.getInstance().isReady()) {
                initStatusBar();
            }
            initialized = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter!=null) {
            presenter.setState(DeviceController.LifecycleState.STOP);
        }
    }
}
