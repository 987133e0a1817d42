package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A day's recordings on the timeline, in minutes of the day: data[hour][minute] is '1' where a
 * recording runs; records are its runs ("start", "end" minutes); hour and minute are the time
 * selected, playTime the time playing.
 */
public class TimeModel {
    public char[][] data = createEmptyData();
    public List<Map<String, Object>> records = new ArrayList<>();
    public boolean hasData;
    /** Timeline pixels per unit. */
    public float scale = 1;
    /** Minutes one timeline unit spans: 60 or 10. */
    public int unit = 60;
    public int hour;
    public int minute;
    public int playTime;

    public char[][] createEmptyData() {
        char[][] empty = new char[24][60];
        for (char[] row : empty) {
            java.util.Arrays.fill(row, '0');
        }
        return empty;
    }

    /** Takes a day's marks and finds its recordings' runs. */
    public void setData(char[][] data) {
        this.data = data;
        records = new ArrayList<>();
        Map<String, Object> run = null;
        for (int time = 0; time < 24 * 60; time++) {
            boolean on = data[time / 60][time % 60] == '1';
            if (on && run == null) {
                run = new HashMap<>();
                run.put("start", time);
                records.add(run);
            }
            if (run != null) {
                run.put("end", on ? time + 1 : run.get("end"));
                if (!on) {
                    run = null;
                }
            }
        }
    }

    public void clear() {
        records = new ArrayList<>();
        hasData = false;
    }

    public long getSelectedTime() {
        return hour * 60L + minute;
    }

    public long getCurrentTime() {
        return playTime;
    }

    /** The end of the day's last recording (0 without recordings). */
    public int getMaxTime() {
        return records.isEmpty() ? 0 : (Integer) records.get(records.size() - 1).get("end");
    }
}
