/*
 * Shows a group of views and hides them again after an idle delay. show makes them visible, plays
 * any show animation and starts a java.util.Timer; when it fires, the Timer thread only posts a
 * message, and the Handler hides the views on its own thread and calls the listener. hide,
 * setEnabled and setDelay cancel or restart that single pending timer.
 */
package app.autohide;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AutoHideManager {

    public ArrayList<View> views = new ArrayList<View>();
    /**
     * Read and removed under keys made of view.hashCode() plus a suffix, e.g. hash 42 gives
     * "42hideAnimationId"; this class never puts entries itself.
     */
    public HashMap<String, Animation> animations = new HashMap<String, Animation>();
    public Timer timer;

    /**
     * Milliseconds; setDelay takes seconds and multiplies by 1000.
     */
    public int delay = 5 * 1000;
    public boolean enabled = true;

    public Listener listener;

    public interface Listener {
        void onHide();
        void onShow();
    }

    // Hides all managed views when the timer fires
    public Handler handler = new Handler() {

        // new Handler() binds to the Looper of the thread that constructs the manager, so that
        // thread must have one, normally the UI thread.
        @Override
        public void handleMessage(Message msg) {
            Animation animation;
            for (View v : views) {
                if (null != v) {
                    v.setVisibility(View.GONE);

                    // The hide animation is started after the view has already been set to GONE.
                    animation = animations.get(v.hashCode()
                            + "hideAnimationId");
                    if (null != animation) {
                        v.startAnimation(animation);
                    }
                }
            }

            if (null != listener) {
                listener.onHide();
            }

            super.handleMessage(msg);
        }
    };

    public AutoHideManager() {
    }

    public void addView(View view) {

        // Duplicates are ignored, so each view is shown or hidden once per pass.
        if (!views.contains(view)) {
            views.add(view);
        }

    }

    /**
     * Unlike the timer path, hide plays no hide animation and calls the listener before changing
     * visibility.
     */
    public void hide() {

        if (null != listener) {
            listener.onHide();
        }

        for (View v : views) {
            if (null != v) {
                v.setVisibility(View.GONE);
            }
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isShowing() {
        boolean bRet = false;

        // Visibility is judged only from the first view added.
        if (views.size() != 0
                && views.get(0).getVisibility() == View.VISIBLE) {
            bRet = true;
        }

        return bRet;
    }

    public void removeView(View view) {

        if (views.contains(view)) {
            views.remove(view);
        }

        if (null != view) {
            animations.remove(view.hashCode() + "showAnimationId");
            animations.remove(view.hashCode() + "hideAnimationId");
        }
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
        // Enabling restarts the countdown even if the views are already hidden; disabling only
        // cancels a pending hide and leaves the views as they are.
        if (enabled) {

            if (null != timer) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, delay);
        } else if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    // delay is given in seconds
    public void setDelay(int delay) {

        this.delay = delay * 1000;
        // For example, setDelay(3) stores 3000; while disabled, the new value is only kept for the
        // next show.
        if (enabled) {

            if (null != timer) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, this.delay);
        }
    }

    public void show() {

        Animation animation;

        // Cancelling first keeps a single pending hide, so each call extends visibility: show at 0
        // s and again at 4 s with the default delay hides at 9 s.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (enabled) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, delay);
        }

        for (View v : views) {
            if (null != v) {
                v.setVisibility(View.VISIBLE);

                animation = animations.get(v.hashCode()
                        + "showAnimationId");
                if (null != animation) {
                    v.startAnimation(animation);
                }
            }
        }

        if (null != listener) {
            listener.onShow();
        }
    }

}
