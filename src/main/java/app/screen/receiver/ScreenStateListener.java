/*
 * Callback told whether the screen is considered on or off.
 */
package app.screen.receiver;

public interface ScreenStateListener {

    void onScreenStateChanged(boolean on);
}
