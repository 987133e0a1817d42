/*
 * Gathers every listener interface the playback screen needs into one contract, so a single
 * presenter object can be registered as the radio group, cloud play, list scroll, file, device
 * select, multi-window, playback control, search, cloud media, string event, presenter, record
 * data and time axis callback. The interface's own methods expose the presenter's state to the
 * screen: the play info list and count, the per-window frame cache, the time model, the calendar,
 * the playing flag and delayed handler messages.
 */
package app.playback.contract;

import android.widget.RadioGroup;

import app.listener.PlaybackControlListener;
import app.listener.PresenterCallback;
import app.listener.RecordDataListener;
import app.listener.SearchResultListener;
import app.listener.TimeAxisListener;
import app.model.TimeModel;
import app.video.cloud.CloudMediaManager;
import app.video.cloud.CloudPlayManager;
import app.video.player.BaseVideoPlayer;

import com.lib.entity.PlayInfo;
import com.mobile.myeye.dialog.DeviceListDialog;
import com.mobile.myeye.fragment.PlayBackByFileFragment;
import com.mobile.myeye.widget.HorizontalListView;
import com.mobile.myeye.widget.NewMultiWinLayout;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface PlaybackState extends RadioGroup.OnCheckedChangeListener,
        CloudPlayManager.CloudPlayListener,
        HorizontalListView.OnItemScrollListener,
        PlayBackByFileFragment.OnPlayBackFileListener,
        DeviceListDialog.OnDeviceSelectListener,
        NewMultiWinLayout.OnMultiWinListener,
        PlaybackControlListener,
        SearchResultListener,
        CloudMediaManager.CloudMediaCallback,
        BaseVideoPlayer.StringEventListener,
        PresenterCallback,
        RecordDataListener,
        TimeAxisListener {

    void setPlayInfos(List<PlayInfo> list);
    int getCount();
    void initBuffer(int bufferCount);
    void initHandler();
    /**
     * Record data is keyed by window index. The presenter fills this map as record data arrives.
     */
    Map<Integer, char[][]> getFrameCache();
    void setPlaying(boolean isPlaying);
    List<PlayInfo> getPlayInfos();
    TimeModel getTimeModel();
    String getStartTime();
    float getPlaySpeed();
    void sendDelayedMessage(int what, long delayMillis);
    Calendar getCalendar();
    boolean isPlaying();
    void onStreamChanged(int index);
    void onChannelSelected(int index);
    void setWindowState(int playMode, int windowIndex, boolean isPermit);
}
