/*
 * Lists the calls the playback presenter makes back into the screen. It forwards search results,
 * record data readiness, seeks, taps, snapshots and player events here, and asks the screen for
 * its Context and timeline width.
 */
package app.playback.contract;

import android.content.Context;
import android.os.Message;

import com.lib.MsgContent;

public interface PlaybackView {
    Context getContext();

    void onVideoReady(int windowId);

    void playVideo(int windowId);

    boolean hasVideo(int windowId);

    void onSeekFinished();

    void onTimeChanged(int hour, int minute, int seconds);

    void toggleControls();

    void onPlayerEvent(int type, String text, int is_video);

    void seekToTime();

    void selectWindow(int index, boolean selected);

    void onRecordStart();

    /**
     * The presenter divides this pixel width by the time model's scale when computing play speed.
     */
    int getTimelineWidth();

    void updateWindows();

    void onTimeSet(int offset, int time);

    void onSnapshot(String path);

    void updateTimeline();

    void onTimeSelected(int currentTime);

    void onNext();

    void onTouched();

    void setRecordingEnabled(boolean enabled);

    void onSearchResult(String[] files, String[] paths, MsgContent msgContent);

    void handleMessageResult(Message msg, MsgContent msgContent);

    void onFirstFrame();

    void onCancelled();

    void showLoading(boolean isShowLoadingIcon, String message);
}
