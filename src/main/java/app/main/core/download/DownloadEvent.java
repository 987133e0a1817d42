package app.main.core.download;

/**
 * Posted on the EventBus as a download moves on: its state (3 = done) and the local file.
 */
public class DownloadEvent {
    private final int state;
    private final String path;

    public DownloadEvent(int state, String path) {
        this.state = state;
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public String getPath() {
        return path;
    }
}
