/*
 * Plays a device's live video and wires the on-screen controls and device data around it. onCreate
 * builds one DeviceChannel per channel and asks DevicePresenter for channel names, channel
 * abilities, the split config and battery uploads. It then hands the tapped channel to play, which
 * swaps the player on screen and sets player and channel together; every control then acts on that
 * pair. Presenter callbacks update fields such as multiChannel, is720p, alarmOut and battery, and
 * showInfo redraws the text below the video from them. The alarm-out button flips alarmOut only
 * once the device confirms.
 */
package com.mobile.myeye.monitor.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.bean.AVEncMultiChannelEncode;
import com.lib.bean.GeneralLocation;
import com.lib.bean.HandleConfigData;
import com.lib.bean.MultiChannel;
import com.lib.entity.PlayInfo;
import com.lib.entity.Remote;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.mobile.myeye.MyEyeApplication;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import java.util.ArrayList;
import java.util.Collections;

import app.DeviceManager;
import app.autohide.AutoHideManager;
import app.alarm.picvideo.presenter.AlarmPicVideoActivity;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.channel.DeviceChannel;
import app.data.ByteUtils;
import app.device.contract2.DeviceView;
import app.device.presenter.DevicePresenter;
import app.dialog.DialogUtils;
import app.fisheye.presenter.FisheyeActivity;
import app.listener.MediaListener;
import app.listener.PresenterCallback;
import app.touch.GestureListener;
import app.ui.common.ActivityUtils;
import app.playback.presenter.PlaybackActivity;
import app.ui.dialog2.BottomChannelDialog;
import app.video.player.multi.MultiWindowPlayer;

/**
 * The Java front end's live view: plays the tapped channel of a device (one DeviceChannel per
 * channel) with pause, sound, snapshot, record and a channel switch (BottomChannelDialog), and shows
 * the device's data that DevicePresenter reads: channel names, multi-channel split, alarm output,
 * battery and Wi-Fi of battery cameras. Its playback button opens the channel's recordings.
 */
public class MonitorActivity extends BaseActivity<DeviceController> implements DeviceView, View.OnClickListener,
        PresenterCallback, MediaListener, GestureListener, BottomChannelDialog.ItemClickListener {
    public String devId;
    public int channel;
    public DevicePresenter devicePresenter;
    /**
     * Index i holds the player for channel i; the array size is fixed in onCreate.
     */
    public DeviceChannel[] channels;
    /** The player on screen: the channel's, or a MultiWindowPlayer while the device shows its channels split. */
    public DeviceChannel player;
    public ViewGroup videoLayout;
    public XTitleBar<?> titleBar;
    public TextView stateText;
    public TextView infoText;
    public AutoHideManager autoHide;
    public BottomChannelDialog channelDialog;
    public MultiChannel multiChannel;
    public AVEncMultiChannelEncode encode;
    public boolean is720p;
    public boolean alarmOut;
    /**
     * Empty until the first upload; once set, it starts with a line break so showInfo can append
     * it as its own line.
     */
    public String battery = "";

    /** Opens the live view on the first of the channels given. */
    public static void startMonitor(Context context, ArrayList<PlayInfo> playInfos, boolean flag) {
        Intent intent = new Intent(context, MonitorActivity.class);
        // Callers must pass at least one PlayInfo; the first one names the device and the channel
        // to open, and onCreate reads both back from the list.
        intent.putExtra("devId", playInfos.get(0).devId);
        intent.putExtra("playInfos", playInfos);
        context.startActivity(intent);
    }

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_monitor);
        ArrayList<PlayInfo> playInfos = (ArrayList<PlayInfo>) getIntent().getSerializableExtra("playInfos");
        devId = playInfos.get(0).devId;
        // Only the first PlayInfo is read; any further entries in the list are not used.
        channel = playInfos.get(0).channel;
        titleBar = findViewById(R.id.monitor_title);
        titleBar.setLeftClick(this);
        videoLayout = findViewById(R.id.monitor_layout);
        stateText = findViewById(R.id.tv_monitor_state);
        infoText = findViewById(R.id.tv_monitor_info);
        for (int id : new int[]{R.id.btn_monitor_pause, R.id.btn_monitor_sound, R.id.btn_monitor_snapshot,
                R.id.btn_monitor_record, R.id.btn_monitor_channel, R.id.btn_monitor_alarm, R.id.btn_monitor_fisheye,
                R.id.btn_monitor_playback,
                R.id.btn_monitor_messages}) {
            findViewById(id).setOnClickListener(this);
        }
        autoHide = new AutoHideManager();
        // Taps and gesture starts show these controls through autoHide, and zooming in hides them.
        autoHide.addView(findViewById(R.id.ll_monitor_controls));

        SDBDeviceInfo device = DeviceManager.getInstance().getDeviceInfo(devId);
        // Falls back to one channel when the device or its channel info is unknown.
        int count = device != null && device.getChannel() != null ? device.getChannel().nChnCount : 1;
        // Sized so channels[channel] exists even when the known count is smaller; for example, an
        // unknown device opened on channel 2 gives max(1, 3) = 3 players.
        channels = new DeviceChannel[Math.max(count, channel + 1)];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new DeviceChannel(this, devId, i, channels.length);
        }
        devicePresenter = new DevicePresenter(this);
        devicePresenter.requestChannelNames(devId);
        // The channels' abilities, which the presenter keeps in the device found by this seq.
        devicePresenter.sendGeneralCmd(devId, 1362, "ChannelSystemFunction", 4096, 5000, null, devId.hashCode());
        // The multi-channel encode config is read only for devices with more than one channel
        // player.
        if (channels.length > 1) {
            devicePresenter.getConfigByJson(devId, "AVEnc.MultiChannelEncode", 4096, -1, 5000, 0);
        }
        // Battery uploads start here and are stopped in onDestroy with the same arguments.
        devicePresenter.startElectUpload(devId, 0);
        // Runs last, because play needs the views and the channels array set up above.
        play(channels[channel]);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.setCurrentActivity(this);
        // Restarts only a player in state 4, which onStateChanged shows as stopped; other states
        // are left alone.
        if (player.getState(channel) == 4) {
            player.startPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the stream whenever the screen leaves the foreground, so onResume has something to
        // restart.
        player.stopMedia(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        devicePresenter.stopElectUpload(devId, 0);
        // Every channel player is destroyed, including ones that never played.
        for (DeviceChannel deviceChannel : channels) {
            deviceChannel.onDestroy();
        }
        // A MultiWindowPlayer is not held in channels, so it needs its own destroy.
        if (player instanceof MultiWindowPlayer) {
            player.onDestroy();
        }
    }

    /** Puts a player on screen in place of the one there and starts it. */
    public void play(DeviceChannel next) {
        // The first call finds no player; later calls stop, mute and detach the old one before the
        // swap.
        if (player != null) {
            player.stopMedia(channel);
            player.setSound(false);
            videoLayout.removeView(player.getWindowCtrl());
            if (player instanceof MultiWindowPlayer) {
                // Split players are created anew in showMultiChannel each time, so the old one is
                // destroyed, while channel players stay in channels for reuse.
                player.onDestroy();
            }
        }
        player = next;
        // channel follows the new player, so every control acts on what is on screen.
        channel = next.getChannelId();
        player.setStateListener(this);
        player.setMediaListener(this);
        player.setZoomListener(0, this);
        player.attachView(videoLayout);
        // A split picture shows the device name; a single channel shows its channel name.
        titleBar.setTitleText(next instanceof MultiWindowPlayer ? deviceName() : channelName(channel));
        // The sound and record buttons start unselected for the new player.
        findViewById(R.id.btn_monitor_sound).setSelected(false);
        findViewById(R.id.btn_monitor_record).setSelected(false);
        player.startPlay();
    }

    public String deviceName() {
        SDBDeviceInfo device = DeviceManager.getInstance().getDeviceInfo(devId);
        return device == null ? devId : device.getDeviceName();
    }

    /** The channel's name from the device's channel names, else the device's name. */
    public String channelName(int index) {
        SDBDeviceInfo device = DeviceManager.getInstance().getDeviceInfo(devId);
        if (device == null || device.getChannel() == null) {
            return deviceName();
        }
        // index must be a valid index into st_channelTitle; ByteUtils turns the stored bytes into
        // text.
        return ByteUtils.bytesToString(device.getChannel().st_channelTitle[index]);
    }

    @Override
    public void onClick(View v) {
        // Any control tap keeps the controls visible.
        autoHide.show();
        switch (v.getId()) {
            case R.id.btn_monitor_pause:
                player.togglePause(channel);
                break;
            case R.id.btn_monitor_sound:
                player.setSound(!player.isSoundOn(channel));
                // The button reads the state back from the player rather than assuming the toggle
                // took effect.
                v.setSelected(player.isSoundOn(channel));
                break;
            case R.id.btn_monitor_snapshot:
                player.captureSnapshot(channel, MyEyeApplication.fileRootPath);
                break;
            case R.id.btn_monitor_record:
                if (player.isRecording(channel)) {
                    player.stopRecord(channel);
                } else {
                    player.startRecord(channel, MyEyeApplication.fileRootPath);
                }
                // The selection reflects the player's recording state after the start or stop
                // call.
                v.setSelected(player.isRecording(channel));
                break;
            case R.id.btn_monitor_channel:
                ArrayList<PlayInfo> infos = new ArrayList<>();
                // One entry per channel player, so a dialog position equals an index in channels.
                for (int i = 0; i < channels.length; i++) {
                    infos.add(new PlayInfo(i, devId));
                }
                channelDialog = new BottomChannelDialog(this, infos, devId);
                channelDialog.setListener(this);
                channelDialog.show();
                break;
            case R.id.btn_monitor_messages:
                startActivity(new Intent(this, AlarmPicVideoActivity.class).putExtra("devId", devId)
                        .putExtra("channel", channel));
                break;
            case R.id.btn_monitor_alarm:
                // Sends the opposite of alarmOut without changing it: with alarmOut false it sends
                // OPEN, and onAlarmOutSet flips the field only after the device accepts.
                devicePresenter.setConfigByJson(devId, "Alarm.AlarmOut", HandleConfigData.getSendData("Alarm.AlarmOut",
                        "0x1", Collections.singletonMap("AlarmOutStatus", alarmOut ? "CLOSE" : "OPEN")), -1, 5000, 0);
                break;
            case R.id.btn_monitor_fisheye:
                startActivity(new Intent(this, FisheyeActivity.class).putExtra("devId", devId));
                break;
            case R.id.btn_monitor_playback:
                PlaybackActivity.startPlayback(this, devId, channel);
                break;
        }
    }

    @Override
    public void onChannelSelected(int position) {
        channelDialog.dismiss();
        // position maps straight into channels, since the dialog's list was built in that order.
        play(channels[position]);
    }

    @Override
    public void onStateChanged(int kind, int index, int state) {
        // 0 playing, 1 paused, 4 stopped, 11 loading; other states wait for the stream.
        String text = state == 0 ? "Playing" : state == 1 ? "Paused" : state == 4 ? "Stopped" : "Buffering";
        stateText.setText(FunSDK.TS(text));
        // The pause button is selected only while paused, and any state other than playing clears
        // the record button.
        findViewById(R.id.btn_monitor_pause).setSelected(state == 1);
        if (state != 0) {
            findViewById(R.id.btn_monitor_record).setSelected(false);
        }
    }

    @Override
    public void onMediaSaved(int result, String path, int loginHandle) {
        // Shows the saved path on every callback, whatever result holds.
        Toast.makeText(this, FunSDK.TS("Save_Success") + ":" + path, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGestureStart(float x, float y, View view, MotionEvent event) {
        autoHide.show();
    }

    @Override
    public void onZoomChanged(float zoomLevel, float relativeZoom) {
        // Zooming in past a level of 1 hides the controls; zooming back out does not show them
        // again.
        if (zoomLevel > 1) {
            autoHide.hide();
        }
    }

    @Override
    public void onEdgeReached(boolean vertical, boolean positive) {
    }

    /** The split, encode, alarm output and battery lines below the video. */
    public void showInfo() {
        StringBuilder text = new StringBuilder();
        // The split line appears only once the device's MultiChannel is known, with 720P added
        // when is720p is set.
        if (multiChannel != null) {
            text.append(FunSDK.TS(multiChannel.isSplit() ? "Split_On" : "Split_Off")).append(is720p ? " 720P" : "").append('\n');
        }
        text.append(FunSDK.TS("Alarm_Out")).append(':').append(FunSDK.TS(alarmOut ? "OPEN" : "CLOSE"));
        // battery is either empty or starts with a line break, so it lands on its own line.
        infoText.setText(text.append(battery));
    }

    @Override
    public DeviceChannel[] getChannels() {
        return channels;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public MultiChannel getMultiChannel() {
        return multiChannel;
    }

    /** The device shows its channels split in one picture: that picture plays, else the channel. */
    @Override
    public void showMultiChannel(MultiChannel multiChannel) {
        this.multiChannel = multiChannel;
        // Swaps only when the split state and the player type disagree. Example: split true with a
        // channel player on screen starts a new MultiWindowPlayer over channels.length windows;
        // split false with a split player returns to channels[0], not the channel shown before.
        if (multiChannel.isSplit() != player instanceof MultiWindowPlayer) {
            play(multiChannel.isSplit() ? new MultiWindowPlayer(this, devId, channels.length) : channels[0]);
        }
        // The info text is redrawn even when no swap happens.
        showInfo();
    }

    @Override
    public void showEncodeConfig(AVEncMultiChannelEncode encode) {
        this.encode = encode;
    }

    @Override
    public void setIs720p(boolean is720p) {
        this.is720p = is720p;
        showInfo();
    }

    @Override
    public boolean needsEncodeRefresh() {
        return false;
    }

    @Override
    public void refreshEncodeView() {
        showInfo();
    }

    @Override
    public void setEncodeEditable(boolean editable) {
    }

    @Override
    public void onEncodeSetFailed() {
        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSplitSucceeded() {
        // After a split change succeeds, the MultiChannel config is requested again.
        devicePresenter.sendGeneralCmd(devId, 1360, "MultiChannel", 4096, 5000, null, 0);
    }

    @Override
    public void onSplitFailed() {
        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestFinished() {
        dismissLoading();
    }

    @Override
    public void onAlarmOutSet(boolean success) {
        // true: the device took the state the last tap sent; false: it refused it.
        if (success) {
            alarmOut = !alarmOut;
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        }
        // The button and info text follow alarmOut whether or not the set worked.
        findViewById(R.id.btn_monitor_alarm).setSelected(alarmOut);
        showInfo();
    }

    @Override
    public void showLocation(GeneralLocation location) {
    }

    @Override
    public void refreshChannelList() {
        if (channelDialog != null) {
            channelDialog.refresh();
        }
    }

    @Override
    public void showDigitalState(String devId, int channel, String state) {
        // Only the device and channel on screen update the state text.
        if (devId.equals(this.devId) && channel == this.channel) {
            stateText.setText(FunSDK.TS(state));
        }
    }

    /** Type 2: the device refused its password, which is asked for again; others show the code. */
    @Override
    public void showErrorCode(int what, int type) {
        if (type == 2) {
            // The password the user enters is passed back to the player through onCallback.
            DialogUtils.showDevicePasswordDialog(this, DeviceManager.getInstance().getDeviceInfo(devId), what,
                    result -> player.onCallback(result, null));
        } else {
            Toast.makeText(this, FunSDK.TS("Error") + ":" + what, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showNoDewarpHint(String serialNo) {
        Toast.makeText(this, FunSDK.TS("No_Dewarp"), Toast.LENGTH_SHORT).show();
    }

    /** Battery and Wi-Fi of the channel on screen, as the device uploads them. */
    @Override
    public void updateDeviceInfo(SDBDeviceInfo info) {
        // Uploads for another device, or without a remote list, change nothing.
        if (!info.getSN().equals(devId) || info.remoteListBean == null) {
            return;
        }
        for (Remote remote : info.remoteListBean.getRemoteList()) {
            // Only the remote for the channel on screen is used; if several match, the last one
            // sets battery.
            if (remote.getChannel() == channel) {
                battery = "\n" + FunSDK.TS("Battery") + ":" + remote.getElectCapacity() + "% " + FunSDK.TS("WiFi") + ":" + remote.getWifi();
                // The progress bar is updated only when a capacity is present.
                if (remote.getElectCapacity() != null) {
                    player.updateBatteryProgress(remote.getElectCapacity());
                }
            }
        }
        showInfo();
    }
}
