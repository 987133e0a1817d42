package com.mobile.myeye;

import android.app.Application;
import android.content.Context;

import app.sdk.FunSdkManager;

public class MyEyeApplication extends Application {
    public static Context appContext;
    /** Channel thumbnails, one file per channel: <serial>_<channel>.jpg. */
    public static String thumbnailDir;
    /** The user's media: snapshots and recordings of the live view, downloads under <devId>/. */
    public static String fileRootPath;
    /** Pictures of recordings (their thumbnails), by file name. */
    public static String imageCachePath;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        thumbnailDir = getFilesDir() + "/thumbnail";
        fileRootPath = getFilesDir() + "/media";
        imageCachePath = getCacheDir() + "/images";
        FunSdkManager.getInstance().init(this);
    }
}
