package app.main.core.download;

/**
 * Posted on the event bus as a download moves on: its file's path, state and progress (percent).
 */
public class DownloadEvent {
    private final int state;
    private final String path;
    private final int progress;

    public DownloadEvent(int state, String path, int progress) {
        this.state = state;
        this.path = path;
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }
}
