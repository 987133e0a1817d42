package app.listener;

/**
 * Told when a player window's state changes; kind is 7 for MultiWindowPlayer, 6 for DeviceChannel.
 */
public interface PresenterCallback {
    void onStateChanged(int kind, int index, int state);
}
