// Stand-in for the maker's video window container (com.ui.media.VideoWndCtrl): a FrameLayout with one
// video view per window, the object bound to each window (a base.media.PlayerInfo) and the window's
// play state (0 playing, 1 paused, other: buffering or stopped). It decodes and draws no video.
package com.ui.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ScaleGestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lib.FunSDK;
import com.xmgl.vrsoft.VRSoftGLView;

import base.media.DewarpFrame;
import base.media.DewarpType;
import base.media.PlayerInfo;

public class VideoWndCtrl extends FrameLayout {
    /** Simple gestures on a window, each with the window: a tap is d. */
    public interface c_2 {
        boolean a(View view, MotionEvent event);

        boolean w(View view, MotionEvent event);

        boolean G(View view, MotionEvent event);

        boolean a0(View view, MotionEvent event);

        boolean d(View view, MotionEvent event);

        boolean M(View view, MotionEvent down, MotionEvent move, float dx, float dy);

        boolean A(View view, MotionEvent down, MotionEvent move, float vx, float vy);

        void j(View view, MotionEvent event);
    }

    private c_2 gestureListener;

    private final SurfaceView[] views;
    private final Object[] objects;
    private final int[] states;
    private final PlayVideoWnd.c_2 clickListener;
    private int selected;
    private app.touch.GestureListener zoomListener;
    private ScaleGestureDetector scaleDetector;
    private float zoom = 1;

    public VideoWndCtrl(Context context, int count, Object wndListener, PlayVideoWnd.c_2 clickListener) {
        super(context);
        this.clickListener = clickListener;
        views = new SurfaceView[count];
        objects = new Object[count];
        states = new int[count];
        for (int i = 0; i < count; i++) {
            states[i] = 4;
            setView(i, new SurfaceView(context));
        }
    }

    private void setView(int i, SurfaceView view) {
        if (views[i] != null) {
            removeView(views[i]);
        }
        views[i] = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> {
            selected = i;
            if (gestureListener != null) {
                gestureListener.d(v, null);
            }
            if (clickListener != null) {
                clickListener.onViewClicked(v, i);
            }
        });
    }

    /** The object bound to window i. */
    public Object b(int i) {
        return objects[i];
    }

    /** The selected window's object. */
    public Object c() {
        return objects[selected];
    }

    /** Window i's video view. */
    public SurfaceView d(int i) {
        return views[i];
    }

    /** Binds an object to window i. */
    public void h(int i, Object object) {
        objects[i] = object;
    }

    /** Shows n windows. */
    public void j(int n) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(i < n ? VISIBLE : GONE);
        }
    }

    /** Window i's play state. */
    public int s(int i) {
        return states[i];
    }

    public void setState(int i, int state) {
        states[i] = state;
    }

    /** Window i's visibility. */
    public int q(int i) {
        return views[i].getVisibility();
    }

    /** Window i's view type: 1 for a fish-eye (VR) view, 0 for a plain one. */
    public int r(int i) {
        return views[i] instanceof VRSoftGLView ? 1 : 0;
    }

    /** Hides window i. */
    public void t(int i) {
        views[i].setVisibility(GONE);
    }

    /** Unbinds window i. */
    public void w(int i) {
        objects[i] = null;
        states[i] = 4;
    }

    /** Turns the sound of window i's stream on or off. */
    public void u(int i, boolean on) {
        PlayerInfo info = (PlayerInfo) objects[i];
        if (info != null && info.handle != 0) {
            FunSDK.MediaSetSound(info.handle, on ? 100 : 0, 0);
            info.soundOn = on;
        }
    }

    /** Releases window i's surface: a new view of the same kind takes its place. */
    public void a(int i) {
        setView(i, views[i] instanceof VRSoftGLView
                ? new VRSoftGLView(getContext(), ((VRSoftGLView) views[i]).getType()) : new SurfaceView(getContext()));
    }

    /** Sets the dewarp frame of window i (-1: all): a fish-eye (VR) frame takes a VR view. */
    public void v(int index, DewarpFrame frame) {
        for (int i = 0; i < views.length; i++) {
            if (index == -1 || index == i) {
                boolean vr = frame.type == DewarpType.FISHEYE_180VR || frame.type == DewarpType.FISHEYE_360VR;
                setView(i, vr ? new VRSoftGLView(getContext(), frame.type == DewarpType.FISHEYE_180VR ? 1 : 0)
                        : new SurfaceView(getContext()));
            }
        }
    }

    /** Moves the picture: x, y offset of a picture scaled to width x height. */
    public void m(float x, int y, int width, int height) {
        View view = views[selected];
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    public void setSelect(int i) {
        selected = i;
    }

    public void setShape(int i, int shape) {
    }

    public void setRecording(int i, boolean recording) {
    }

    public void setRecordingTime(int i, int time) {
    }

    public void setCameraMount(int i, int mode) {
    }

    public void setWifiSignalBitmap(int i, Bitmap bitmap) {
    }

    public void setBatteryPower(int i, boolean enable, boolean charging) {
    }

    public void setBatteryProgress(int i, int level) {
    }

    public void setChnTime(int i, java.util.Date time) {
    }

    public void setOnViewSimpleGestureListener(c_2 listener) {
        gestureListener = listener;
    }

    /** Pinches on the windows zoom the selected picture and tell the listener (an app.touch.GestureListener). */
    public void setOnZoomListener(int controller, Object listener) {
        zoomListener = (app.touch.GestureListener) listener;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float relative = detector.getScaleFactor();
                zoom = Math.max(1, Math.min(4, zoom * relative));
                views[selected].setScaleX(zoom);
                views[selected].setScaleY(zoom);
                zoomListener.onZoomChanged(zoom, relative);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scaleDetector != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            zoomListener.onGestureStart(event.getX(), event.getY(), views[selected], event);
        }
        return scaleDetector != null && event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
