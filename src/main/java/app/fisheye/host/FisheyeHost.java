package app.fisheye.host;

import android.app.Activity;

/**
 * Screen that hosts the fisheye players and receives their events and the initial zoom.
 */
public interface FisheyeHost {

    Activity getActivity();

    void onPlayerEvent(int event);

    void setZoom(float level);
}
