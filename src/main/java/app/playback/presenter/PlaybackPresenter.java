/*
 * Mediates between the playback screen and the many playback callbacks, holding the shared state:
 * calendar, play infos, per-window frame cache, time model and the playing flag. Arriving record
 * data fills the cache and the timeline, or resets it and warns when nothing is found.
 * onTimeAdjust and onSeekEnd move the time model's hour and minute, then post message 0, which
 * makes the view seek. Message 1, posted 500 ms later, clears playing. The handler is created by
 * initHandler and is null until then, so initHandler must run before any seek or
 * sendDelayedMessage call.
 */
package app.playback.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.DeviceManager;
import app.model.TimeModel;
import app.playback.contract.PlaybackState;
import app.playback.contract.PlaybackView;

import app.core.common.AppInstallUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.entity.PlayInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackPresenter implements PlaybackState {
    public PlaybackView view;
    public Handler handler;
    public Calendar calendar;
    public String startTime;
    public List<PlayInfo> playInfos;
    public int count;
    public Map<Integer, char[][]> frameCache;
    public TimeModel timeModel;
    public int touchedViewId = -1;
    public boolean playing = false;

    public PlaybackPresenter(String startTime, PlaybackView playbackView, Calendar calendar,
                             List<PlayInfo> playInfos) {
        view = playbackView;
        this.playInfos = playInfos;
        // count is taken once from the initial list. setPlayInfos replaces the list but leaves
        // count as it was.
        this.count = playInfos.size();
        this.calendar = calendar;
        // With a null startTime, the calendar keeps whatever time it was passed with and
        // getStartTime returns null.
        if (startTime != null) {
            this.startTime = startTime;
            // The string must match the yyyy-MM-dd HH:mm:ss pattern for the calendar to be moved
            // to it.
            this.calendar.setTime(AppInstallUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss"));
        }
        frameCache = new HashMap<>(4);
        timeModel = new TimeModel();
    }

    @Override
    public void onFilesFound(String[] names, String[] paths, MsgContent msgContent) {
        view.onSearchResult(names, paths, msgContent);
    }

    @Override
    public void onRecordDataReceived(Object data, int currWin) {
        view.showLoading(false, "");
        if (data != null) {
            char[][] recordData = (char[][]) data;
            // The cache key is the window id minus 10000, so currWin 10002 is stored under 2. The
            // view callbacks still receive the unshifted id.
            frameCache.put(currWin - 10000, recordData);
            timeModel.setData(recordData);
            timeModel.hasData = true;
            view.updateTimeline();
            view.onVideoReady(currWin);
        } else if (view.hasVideo(currWin)) {
            view.playVideo(currWin);
        } else {
            timeModel.clear();
            timeModel.setData(timeModel.createEmptyData());
            timeModel.hasData = false;
            view.updateTimeline();
            Toast.makeText(view.getContext(), FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPlayInfos(List<PlayInfo> list) {
        this.playInfos = list;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void initBuffer(int bufferCount) {
        int[] buffer = new int[bufferCount];
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // The no-argument Handler binds to the looper of the thread that calls initHandler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // 0: apply the seek, 1: seeking finished, 2: let the sensor rotate the screen again
                if (what == 0) {
                    // Dropping queued 0 messages keeps back-to-back seek requests from running the
                    // seek more than once.
                    handler.removeMessages(0);
                    view.seekToTime();
                } else if (what == 1) {
                    handler.removeMessages(1);
                    playing = false;
                } else if (what == 2) {
                    ((Activity) view.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        };
    }

    @Override
    public Map<Integer, char[][]> getFrameCache() {
        return frameCache;
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
    }

    @Override
    public List<PlayInfo> getPlayInfos() {
        return playInfos;
    }

    @Override
    public TimeModel getTimeModel() {
        return timeModel;
    }

    @Override
    public void onRecordingChanged(boolean state) {
        view.setRecordingEnabled(state);
    }

    @Override
    public void setWindowSelected(int index, boolean isSelected) {

    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public float getPlaySpeed() {
        // Speed is the timeline width divided by scale, then scaled by unit: unit 60 divides by
        // 3600, unit 10 divides by 60 and then by 10, and any other unit yields 0. Example: width
        // 1200 and scale 2 give 600. With unit 60 that is 600 / 3600 × 15 = 2.5, and with unit 10
        // it is 600 / 60 / 10 × 15 = 15.
        int width = view.getTimelineWidth();
        float speed = width / timeModel.scale;
        int unit = timeModel.unit;
        float divisor;
        if (unit == 60) {
            divisor = 3600.0F;
        } else {
            if (unit != 10) {
                return 0.0F;
            }
            speed /= 60.0F;
            divisor = 10.0F;
        }
        return speed / divisor * 15.0F;
    }

    @Override
    public boolean isMultiWindow() {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean state) {

    }

    @Override
    public void onSnapshotSaved(String path) {
        // A null path means no snapshot was saved, so the view is not notified and devices are not
        // refreshed.
        if (path == null) {
            return;
        }
        view.onSnapshot(path);
        DeviceManager.getInstance().refresh();
    }

    @Override
    public void sendDelayedMessage(int what, long delayMillis) {
        // Posts through the handler built in initHandler. What 0, 1 and 2 mean is set by that
        // handler.
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onStreamChanged(int index) {

    }

    @Override
    public void onChannelSelected(int index) {

    }

    @Override
    public void setWindowState(int playMode, int windowIndex, boolean isPermit) {

    }

    @Override
    public void onMessageResult(Message message, MsgContent msgContent) {
        view.handleMessageResult(message, msgContent);
    }

    @Override
    public boolean onWindowSelect(int index, boolean isSelected) {
        view.selectWindow(index, isSelected);
        // Always returns false after updating the view's selection.
        return false;
    }

    @Override
    public void onWindowSwitched(int oldIndex, int newIndex) {
        // The new window is selected before the old one is cleared, then the view redraws all
        // windows once.
        onWindowSelect(newIndex, true);
        onWindowSelect(oldIndex, false);
        view.updateWindows();
    }

    @Override
    public void onSeekStart() {

    }

    @Override
    public void onFirstFrameShown() {
        view.onFirstFrame();
    }

    @Override
    public void onNextClicked() {
        view.onNext();
    }

    @Override
    public void onStartRecord() {
        view.onRecordStart();
    }

    @Override
    public boolean onTouchDown(View v, MotionEvent event) {
        view.onTouched();
        // Recording the id on touch-down means a tap that follows a touch-down on the same view
        // also toggles the controls in onTap.
        touchedViewId = v.getId();
        return false;
    }

    @Override
    public boolean onTap(View v, MotionEvent event) {
        // a second tap on the same view toggles the controls
        if (v.getId() == touchedViewId) {
            view.toggleControls();
            return true;
        }
        touchedViewId = v.getId();
        return false;
    }

    @Override
    public void onTimeAdjust(boolean forward) {
        List<Map<String, Object>> records = timeModel.records;
        if (records != null && records.size() > 0) {
            if (timeModel.hasData && playing) {
                long time = timeModel.getSelectedTime();
                // If the selected time runs ahead of the current time by more than 1 / (speed /
                // 15), the step starts from the current time instead. Example: speed 2.5 gives a
                // threshold of 6, so selected 130 with current 120 steps from 120. A speed of 0
                // makes the float threshold infinite, so the selected time is kept.
                if (time - timeModel.getCurrentTime() > 1.0F / (getPlaySpeed() / 15.0F)) {
                    time = timeModel.getCurrentTime();
                }
                // step 15 forward or backward
                if (forward) {
                    // time is split into hour and minute fields. Example: 120 stepped forward
                    // gives 135, which is hour 2 and minute 15.
                    int target = (int) (15L + time);
                    timeModel.hour = target / 60;
                    timeModel.minute = target % 60;
                } else {
                    int target = (int) (time - 15L);
                    timeModel.hour = target / 60;
                    timeModel.minute = target % 60;
                }
                // A step past the last available time is clamped to getMaxTime, split the same
                // way.
                if (timeModel.getSelectedTime() > timeModel.getMaxTime()) {
                    long maxTime = timeModel.getMaxTime();
                    timeModel.hour = (int) (maxTime / 60L);
                    timeModel.minute = (int) (maxTime % 60L);
                }
                // Any pending seek is replaced, so rapid presses produce a single seek to the
                // latest target.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onSeekEnd() {
        List<Map<String, Object>> records = timeModel.records;
        // A seek is applied only when records exist, data is loaded and playback is on. Otherwise
        // playing is just cleared. The view is told the seek finished in both cases.
        if (records != null && records.size() > 0 && timeModel.hasData && playing) {
            if (timeModel.getCurrentTime() > timeModel.getMaxTime()) {
                int maxTime = timeModel.getMaxTime();
                timeModel.hour = maxTime / 60;
                timeModel.minute = maxTime % 60;
            }
            handler.sendEmptyMessage(0);
            // Message 1 clears playing 500 ms after the seek message is posted.
            handler.sendEmptyMessageDelayed(1, 500L);
        } else {
            playing = false;
        }
        view.onSeekFinished();
    }

    @Override
    public void onDaySelected(Class<?> cls, int dateIndex) {
        // Calendar months are zero-based, hence the +1. The date is converted at midnight by
        // ToTimeType, and dateIndex is then added to that value.
        int time = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + dateIndex;
        view.onTimeSet(dateIndex, time);
    }

    @Override
    public void updateTime(int hour, int minute, int seconds) {
        view.onTimeChanged(hour, minute, seconds);
    }

    @Override
    public void selectTime(int time) {
        view.onTimeSelected(time);
    }

    @Override
    public void onPlayerMessage(int type, String text, int is_video) {
        view.onPlayerEvent(type, text, is_video);
    }

    /** A player window's state: playing (0) means the first frame is shown. */
    @Override
    public void onStateChanged(int kind, int index, int state) {
        if (state == 0) {
            onFirstFrameShown();
        }
    }

    @Override
    public void onStringEvent(String text) {
    }

    @Override
    public void onCancel() {
        // playing is cleared before the view is notified, so the view already sees the stopped
        // state when onCancelled runs.
        playing = false;
        view.onCancelled();
    }
}
