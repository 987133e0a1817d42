package base.media;

/**
 * Told when the object of a player window changes or is updated.
 */
public interface PlayWndListener {
    void onItemChanged(Object data, boolean state);

    void onItemUpdated(Object data, boolean state);
}
