package app.fisheye.host;

import android.app.Activity;

/**
 * Screen that hosts the fisheye players and receives mode events and the initial zoom.
 */
public interface FisheyeHost {

    Activity getActivity();

    void setMode(int mode);

    void setZoom(float level);
}
