// Stand-in for the maker's hardware fish-eye renderer view (com.vatics.dewarp): a plain SurfaceView
// that takes sensor events and draws nothing.
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView implements SensorEventListener {
    public boolean alwaysScroll = true;

    public GL2JNIView(Context context) {
        super(context);
    }

    public void setAlwaysScroll(boolean alwaysScroll) {
        this.alwaysScroll = alwaysScroll;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
