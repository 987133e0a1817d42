package app.media.ringtone;

/**
 * Told the answer of a request: its seq and the answer's text.
 */
public interface HttpCallback {
    void onCallback(int seq, String json);
}
