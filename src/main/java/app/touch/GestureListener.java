/*
 * Callbacks for a gesture's start point, zoom changes and reaching an edge of the view.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

public interface GestureListener {

    void onGestureStart(float x, float y, View view, MotionEvent event);

    void onZoomChanged(float zoomLevel, float relativeZoom);

    void onEdgeReached(boolean vertical, boolean positive);
}
