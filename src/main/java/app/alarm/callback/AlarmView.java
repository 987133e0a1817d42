package app.alarm.callback;

import android.content.Context;

/**
 * Implemented by the alarm screen to receive device check, search, delete and playback events.
 */
public interface AlarmView {
	/** A clip started playing. */
	void onPlayStarted();

	/** Playback progress: percent, seconds played, clip length. */
	void onPlayProgress(int progress, int played, int length);

	/** The device is ready (or not: -1 waking up, -2 offline, else an SDK code). */
	void onDeviceChecked(boolean ready, int code);

	/** A search runs. */
	void onSearching(final boolean searching);

	/** 查询回调 */
	void onDeviceResult(int code, String devID);

	void onDeleteResult(boolean deleted);

	void onCloudExpired();

	void onSearchFinished(boolean hasAlarms);

	/** A tap on the video. */
	void onVideoClicked();

	/** The player's state. */
	void onPlayStateChanged(int state);

	/** A download moved on: its state (3 done) and its local file. */
	void onDownloadStateChanged(int state, String path);

	/** 获取Context */
	Context getContext();
}
