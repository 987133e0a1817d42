package app.callback;

/**
 * Listener a share screen is given for a device's channel shares.
 */
public interface ChannelCallback {
}
