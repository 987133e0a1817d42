// Stand-in for the maker's software fish-eye (VR) renderer view (com.xmgl.vrsoft): a plain SurfaceView
// of a lens type that takes sensor events and draws nothing.
package com.xmgl.vrsoft;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.SurfaceView;

public class VRSoftGLView extends SurfaceView implements SensorEventListener {
    private final int type;

    public VRSoftGLView(Context context, int type) {
        super(context);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
