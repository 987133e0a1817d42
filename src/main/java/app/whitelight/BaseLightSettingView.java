/*
 * Provides the shared base for a light-setting panel. init must run first: it stores the context,
 * creates a HandleConfigData and registers this object with FunSDK, and the resulting handle
 * receives every reply through OnFunSDKResult. Subclasses build view, and then attachView moves
 * that view into a container. setupSpinner fills a spinner inside that view. The SDK handle is
 * released in onActivityDestroyed.
 */
package app.whitelight;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;

public abstract class BaseLightSettingView implements Application.ActivityLifecycleCallbacks, IFunSDKResult {
    public View view;
    public Context context;
    public String deviceId;
    public HandleConfigData configData;

    /**
     * Returned by FunSDK.RegUser in init and passed to UnRegUser in onActivityDestroyed; requests
     * sent with it are answered through OnFunSDKResult.
     */
    public int funSdkHandle;
    public LightSettingCallback callback;
    public TimeSettingListener listener;
    public boolean configLoaded;
    /**
     * Subclasses set this flag when the user starts an edit, so control callbacks can tell user
     * changes from programmatic ones.
     */
    public boolean pendingChange = false;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failure. For any message code the callback hears onRequestDone,
        // and only the config read (5128) and save (5129) codes also show a toast.
        if (msg.arg1 < 0) {
            if (callback != null) callback.onRequestDone();
            switch (msg.what) {
                case 5128:      // 获取配置失败
                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
                    break;
                case 5129:      // 保存配置失败
                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        return 0;
    }

    public BaseLightSettingView() {

    }

    /**
     * Spinner适配控制
     */
    public int setupSpinner(int spinnerId, String[] labels, int[] values) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, labels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = (Spinner) view.findViewById(spinnerId);
        spinner.setAdapter(spinnerAdapter);

        // With no values given, each label maps to its position, e.g. three labels give {0, 1, 2};
        // the array is stored as the spinner's tag.
        if (values == null) {
            values = new int[labels.length];
            int i = 0;
            for (i = 0; i < labels.length; i++) {
                values[i] = i;
            }
        }
        spinner.setTag(values);

        return 0;
    }

    public void init(Context c) {
        context = c;
        configData = new HandleConfigData();
        funSdkHandle = FunSDK.RegUser(this);
    }

    public void setCallback(LightSettingCallback callback) {
        this.callback = callback;
    }

    public void setListener(TimeSettingListener listener) {
        this.listener = listener;
    }

    /**
     * 将view从原父布局中移除后加入容器
     */
    public void attachView(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        if (parent == null) {
            throw new RuntimeException("Container not be null");
        }

        if (layoutParams == null) {
            int matchWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int matchHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams = new LinearLayout.LayoutParams(matchWidth, matchHeight);
        }
        // 不为空就移除子view
        if (view.getParent() != null) {
            // addView needs a view without a parent, so the old parent is cleared first; this
            // removes every child of that parent, not just this view.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null)
                viewGroup.removeAllViews();
        }
        parent.addView(view, layoutParams);
    }

    public abstract void attachChannelView(ViewGroup parent, ViewGroup.LayoutParams layoutParams, int channel);

    public abstract boolean onTimeChanged(int hour, int minute, boolean isOpen);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("dev------", "FunSDK.UnRegUser :" + funSdkHandle);
        FunSDK.UnRegUser(funSdkHandle);
    }
}
