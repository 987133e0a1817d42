package com.mobile.myeye;

import android.app.Application;
import android.content.Context;

import app.sdk.FunSdkManager;

public class MyEyeApplication extends Application {
    public static Context appContext;
    /** Channel thumbnails, one file per channel: <serial>_<channel>.jpg. */
    public static String thumbnailDir;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        thumbnailDir = getFilesDir() + "/thumbnail";
        FunSdkManager.getInstance().init(this);
    }
}
