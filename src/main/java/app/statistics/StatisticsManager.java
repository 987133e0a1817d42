package app.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the media the user saved: recordings (events) and snapshots (images), by type and path.
 */
public class StatisticsManager {
    private static StatisticsManager instance;
    public final List<String> events = new ArrayList<>();
    public final List<String> images = new ArrayList<>();

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public void recordEvent(int type, String path) {
        events.add(type + ":" + path);
    }

    public void recordImage(int type, String path) {
        images.add(type + ":" + path);
    }
}
