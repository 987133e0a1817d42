package com.mobile.myeye;

import android.app.Application;

import app.sdk.FunSdkManager;

public class MyEyeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FunSdkManager.getInstance().init(this);
    }
}
