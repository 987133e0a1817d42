/*
 * Wraps one VideoWndCtrl playback window and drives FunSDK media calls on the PlayerInfo bound to
 * it for stop, pause, recording, snapshots and fisheye dewarp display. Most methods read slot 0 of
 * the controller whatever index they are given; only resumeWindow, pauseWindow and findWindowIndex
 * look up other slots. Asynchronous SDK results arrive in OnFunSDKResult, which maps the sender
 * handle to an index with findWindowIndex and reports window states through updateState to the
 * optional stateListener. bindDevice or bindDefaultDevice must run before methods that read the
 * device field, and after onDestroy the released flag makes every SDK callback return at once.
 */
package app.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.DeviceManager;
import app.ui.dialog.MessageCallback;
import app.ui.dialog.MessageListener;
import app.channel.DeviceChannel;
import app.dialog.DialogUtils;
import app.listener.MediaListener;
import app.listener.PresenterCallback;
import app.media.ringtone.HttpCallback;
import app.statistics.StatisticsManager;
import app.util.AppPrefs;
import app.util.MediaScanner;
import app.video.player.multi.MultiWindowPlayer;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;
import base.media.DewarpFrame;
import base.media.DewarpType;
import base.media.PlayWndListener;
import base.media.PlayerInfo;
import app.data.ByteUtils;
import app.core.common.DateUtils;
import app.main.core.utils.FileUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.myeye.data.fisheye.FishEyeParamsCache;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频播放器的基类，封装播放窗口及录像、抓拍、暂停等共用逻辑。
 */
public abstract class BaseVideoPlayer<T extends PlayerInfo>
        implements PlayWndListener, IFunSDKResult, HttpCallback, PlayVideoWnd.c_2 {

    /**
     * Set by onDestroy once a device was bound; while true, OnFunSDKResult returns 0 before
     * looking at the message.
     */
    public boolean released;

    public Context context;
    public VideoWndCtrl windowCtrl;
    public PresenterCallback stateListener;
    /**
     * Upper bound of the slot scan in findWindowIndex; it starts at 1, matching the single window
     * the constructors create.
     */
    public int windowCount = 1;

    public PlayCallback playCallback;
    public MediaCallback saveListener;
    public boolean recordFlag;
    /**
     * Stored together with recordFlag by setCameraOptions; -1 until that is called.
     */
    public int fishEyeAttr = -1;
    /**
     * Only stored by setWindowIndex and returned by getIndex; the playback methods take their
     * index as a parameter instead.
     */
    public int windowIndex;

    /**
     * Monitor held by startRecord, stopRecord and stopRecordDiscard while they change
     * info.recording and call the SDK record functions, so a start and a stop cannot interleave.
     */
    public byte[] recordLock = new byte[1];
    public StatisticsManager statistics;

    /**
     * The PlayerInfo last passed to a bind method; getChannelId and getLoginHandle dereference it
     * without a check and throw NullPointerException before any bind, and captureSnapshot and the
     * 5508 and 5526 handlers read its channel.
     */
    public T device;

    /**
     * Chosen lazily by registerSensor and set back to null by unregisterSensor, so the next
     * registration picks the sensor type again for whatever view is then in slot 0.
     */
    public Sensor sensor;
    public SensorManager sensorManager;

    public int[] splitSizes;
    public boolean gestureEnabled = true;
    public PlayerEventListener playerListener;
    public StringEventListener stringListener;

    public MessageCallback messageCallback;
    public MessageListener messageListener;
    public MediaListener mediaListener;

    /**
     * Creates a one-window controller with this player as both listener arguments and, when parent
     * is non-null, inserts it as child 0 of parent filling it in both directions.
     */
    public BaseVideoPlayer(Context context, int maxWindows, ViewGroup parent) {
        this.context = context;
        windowCtrl = new VideoWndCtrl(context, 1, this, this);
        statistics = StatisticsManager.getInstance();
        if (parent != null) {
            parent.addView(windowCtrl, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Leaves the controller unattached; attachView adds it to a parent later.
     */
    public BaseVideoPlayer(Context context, int maxWindows) {
        this.context = context;
        windowCtrl = new VideoWndCtrl(context, 1, this, this);
        statistics = StatisticsManager.getInstance();
    }

    /**
     * Registers the slot 0 view as a sensor listener at UI rate, choosing the sensor only when no
     * manager exists yet: a GL2JNIView gets the gyroscope, a VRSoftGLView of type 0 the
     * accelerometer and any other VRSoftGLView the orientation sensor. Other view types register
     * nothing. applyFrame calls this when the "gsensor_switch" preference is 1.
     */
    public void registerSensor() {
        View videoView = windowCtrl.d(0);
        if (videoView instanceof GL2JNIView) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE); // 获得传感器管理器
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            GL2JNIView glView = (GL2JNIView) videoView;
            // Turned off while the sensor drives the view; unregisterSensor turns it back on.
            glView.setAlwaysScroll(false);
            sensorManager.registerListener(glView, sensor, SensorManager.SENSOR_DELAY_UI); // 注册监听器
        } else if (videoView instanceof VRSoftGLView) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE); // 获得传感器管理器
                if (((VRSoftGLView) videoView).getType() == 0) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                } else {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }
            }
            sensorManager.registerListener((VRSoftGLView) videoView, sensor, SensorManager.SENSOR_DELAY_UI); // 注册监听器
        }
    }

    /**
     * Does nothing when no manager exists; nulling both fields afterwards makes registerSensor
     * rebuild them on its next call.
     */
    public void unregisterSensor() {
        View videoView = windowCtrl.d(0);
        if (videoView instanceof GL2JNIView) {
            if (sensorManager != null) {
                GL2JNIView glView = (GL2JNIView) videoView;
                glView.setAlwaysScroll(true);
                sensorManager.unregisterListener(glView); // 取消监听器
                sensorManager = null;
                sensor = null;
            }
        } else if (videoView instanceof VRSoftGLView) {
            if (sensorManager != null) {
                sensorManager.unregisterListener((VRSoftGLView) videoView); // 取消监听器
                sensorManager = null;
                sensor = null;
            }
        }
    }

    /**
     * 播放器工作状态
     */
    public void updateState(int index, int state) {
        windowCtrl.setState(0, state);
        notifyStateListener(index, state);
    }

    /**
     * 通知状态监听器播放窗口状态变化
     *
     * @param index 播放窗口编号
     * @param state 窗口状态
     */
    public void notifyStateListener(int index, int state) {
        if (stateListener != null) {
            if (this instanceof MultiWindowPlayer) {
                stateListener.onStateChanged(7, index, state);
            } else if (this instanceof DeviceChannel) {
                stateListener.onStateChanged(6, index, state);
            } else {
                stateListener.onStateChanged(-1, index, state);
            }
        }
    }

    public interface PlayerEventListener {
        void onPlayStart();

        void onPlayEnd();
    }

    /**
     * 获取播放窗口工作状态
     *
     * @return 播放窗口工作状态
     */
    public int getState(int index) {
        return index < 0 ? 4 :
                windowCtrl == null ? 4 :
                        windowCtrl.b(0) == null ? 4 :
                                windowCtrl.s(0);
    }

    public VideoWndCtrl getWindowCtrl() {
        return windowCtrl;
    }

    /**
     * 声音开关
     *
     * @param enable 是否打开
     */
    public void setSound(boolean enable) {
        windowCtrl.u(0, enable);
    }

    /**
     * 获取声音状态
     *
     * @return true 为打开
     */
    public boolean isSoundOn(int index) {
        // Reads the soundOn flag kept on the bound info, which stopMedia resets; false when
        // nothing is bound.
        PlayerInfo object = (PlayerInfo) windowCtrl.b(0);
        if (object == null) {
            return false;
        }
        return object.soundOn;
    }

    public void setShape(int shape) {
        windowCtrl.setShape(0, shape);
    }

    public void setGestureEnabled(boolean enable) {
        gestureEnabled = enable;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public void setRecording(boolean enable) {
        windowCtrl.setRecording(0, enable);
    }

    public void setRecordingTime(int time) {
        windowCtrl.setRecordingTime(0, time);
    }

    public void applyMotion(float x, int y, int width, int height) {
        windowCtrl.m(x, y, width, height);
    }

    /**
     * Only stores the rate on the bound info; no SDK call is made here and index is ignored.
     */
    public void setPlayRate(int index, int rate) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return;
        }
        info.playRate = rate;
    }

    public int getPlayRate(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        return info == null ? 0 : info.playRate;
    }

    /**
     * 停止播放并释放资源
     */
    public void stopMedia(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return;
        }
        if (info.handle != 0) {
            if (info.recording && FileUtils.isFileExists(info.recordPath)) {
                statistics.recordEvent(1, info.recordPath);
            }
            FunSDK.MediaStop(info.handle);
            FunSDK.MediaSetSound(info.handle, 0, 0);
            info.soundOn = false;
            info.handle = 0;
            info.recording = false;
        }
        updateState(index, 4);
    }

    /**
     * 停止播放并让窗口进入指定状态
     *
     * @param index 播放时窗口编号
     * @param state 窗口状态
     */
    public void stopWithState(int index, int state) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return;
        }
        if (info.handle != 0) {
            if (info.recording && FileUtils.isFileExists(info.recordPath)) {
                statistics.recordEvent(1, info.recordPath);
            }
            FunSDK.MediaStop(info.handle);
            info.handle = 0;
            info.recording = false;
        }
        updateState(index, state);
    }

    /**
     * 恢复之前暂停的视频
     */
    public void resumeWindow(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(index);
        if (info == null) {
            return;
        }
        if (info.handle != 0) {
            FunSDK.MediaPause(info.handle, 0, 0);
            info.paused = 0;
            updateState(index, 0);
        }
    }

    /**
     * 暂停播放视频
     */
    public void pauseWindow(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(index);
        if (info == null) {
            return;
        }
        if (info.handle != 0) {
            if (info.paused != 1) {
                FunSDK.MediaPause(info.handle, 1, 0);
                info.paused = 1;
                updateState(index, 1);
            }
            // 停止录像
            stopRecord(index);
        }
    }

    /**
     * 暂停 或 恢复 播放画面
     */
    public boolean togglePause(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return false;
        }
        if (info.handle != 0) { // 播放成功
            if (info.paused != 1) {// 暂停播放
                FunSDK.MediaPause(info.handle, 1, 0);
                info.paused = 1;
                updateState(index, 1);
            } else {
                FunSDK.MediaPause(info.handle, 0, 0);
                info.paused = 0;
                updateState(index, 0);
            }
            // 停止录像
            stopRecord(index);
            return true;
        }
        return false;
    }

    /**
     * 开始录像
     *
     * @param index 录像播放窗口编号
     */
    @SuppressLint("SimpleDateFormat")
    public boolean startRecord(int index, String folder) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return false;
        }
        if (info.handle == 0) {
            Toast.makeText(context, FunSDK.TS("video_not_play"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (windowCtrl.s(0) == 1 && !info.recording) {
            Toast.makeText(context, FunSDK.TS("record_failure_pause"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (windowCtrl.s(0) != 0 && !info.recording) {
            Toast.makeText(context, FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT).show();
            return false;
        }
        synchronized (recordLock) {
            info.recording = true;
            info.recordStart = System.currentTimeMillis();
            String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The name is the 14-digit local timestamp plus ".mp4" inside folder; the path stays
            // on info for stopRecord and stopMedia to use.
            String path = info.recordPath = folder + File.separator + date + ".mp4";
            FunSDK.MediaStartRecord(info.handle, path, 0);
            return true;
        }
    }

    /**
     * 结束录像
     *
     * @param index 录像播放窗口编号
     */
    public String stopRecord(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info != null && info.recording) {
            synchronized (recordLock) {
                FunSDK.MediaStopRecord(info.handle, 0);
                info.recording = false;
            }
            return info.recordPath;
        }
        return null;
    }

    /**
     * 结束录像，save 为 false 时丢弃录像并删除本地文件
     */
    public void stopRecordDiscard(boolean save) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info != null && info.recording) {
            synchronized (recordLock) {
                Log.e("jdoe", "MediaStopRecord--" + System.currentTimeMillis());
                FunSDK.MediaStopRecord(info.handle, save ? 0 : 1);
                info.recording = false;
                if (!save && info.recordPath != null) {
                    File file = new File(info.recordPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 获取录像时间
     *
     * @return 将录像时间以毫秒为单位返回
     */
    public long getRecordDuration() {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info != null && info.handle != 0) {
            if (info.recording && info.recordStart > 0) {
                return System.currentTimeMillis() - info.recordStart;
            }
        }
        return 0;
    }

    /**
     * 是否正在录像
     *
     * @return true for recording
     */
    public boolean isRecording(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        return info == null ? false : info.recording;
    }

    public void setCameraMountMode(int mode) {
        windowCtrl.setCameraMount(0, mode);
    }

    /**
     * Binds device into slot 0, selects that slot and reports state 4 under the given index;
     * bindDefaultDevice does the same with index 0.
     */
    public void bindDevice(int index, T device) {
        this.device = device;
        // Marked paused before binding, so once a handle exists the first togglePause takes its
        // resume branch.
        device.paused = 1;
        windowCtrl.h(0, device);
        windowCtrl.setSelect(0);
        windowCtrl.j(1);
        updateState(index, 4);
    }

    public void bindDefaultDevice(T device) {
        this.device = device;
        device.paused = 1;
        windowCtrl.h(0, device);
        windowCtrl.setSelect(0);
        windowCtrl.j(1);
        updateState(0, 4);
    }

    public void hideWindow() {
        windowCtrl.t(0);
    }

    public int getIndex() {
        return windowIndex;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public int getWindowStatus() {
        return windowCtrl.q(0);
    }

    public int getWindowType() {
        return windowCtrl.r(0);
    }

    public void clearWindow() {
        windowCtrl.w(0);
    }

    /**
     * 设置 设备 信号强度
     */
    public void setWifiSignal(Bitmap drawable) {
        windowCtrl.setWifiSignalBitmap(0,drawable);
    }
    public void setBatteryStatus(boolean enable, boolean charging) {
        windowCtrl.setBatteryPower(0, enable, charging);
    }

    public void updateBatteryProgress(int level) {
        windowCtrl.setBatteryProgress(0, level);
    }

    /**
     * 播放器播放回调函数
     */
    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public interface PlayCallback {
        void onCallback();
    }

    public interface MediaCallback {
        void onSaveResult(String filePath, int channel, int windowIndex);
    }

    public void setSaveListener(MediaCallback listener) {
        saveListener = listener;
    }

    public void setCameraOptions(boolean flag, int fishEyeAttr) {
        recordFlag = flag;
        this.fishEyeAttr = fishEyeAttr;
    }

    public interface StringEventListener {
        void onStringEvent(String text);
    }

    public void setStringEventListener(StringEventListener listener) {
        stringListener = listener;
    }

    public void setStateListener(PresenterCallback listener) {
        stateListener = listener;
    }

    public void setGestureListener(VideoWndCtrl.c_2 gestureListener) {
        windowCtrl.setOnViewSimpleGestureListener(gestureListener);
    }

    public void setZoomListener(int controller, Object zoomListener) {
        windowCtrl.setOnZoomListener(controller, zoomListener);
    }

    /**
     * 获取当前通道总数
     */
    public int getChannelCount() {
        if (device != null) {
            return device.channelCount;
        }
        return 0;
    }

    @Override
    public void onViewClicked(View pWnd, int position) {
    }

    @Override
    public void onItemChanged(Object data, boolean state) {
    }

    public int getChannelId() {
        return device.channel;
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        playerListener = listener;
    }

    /**
     * 停止播放
     */
    public void stopPlayback(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return;
        }
        if (info.handle != 0) {
            // 停止播放
            stopMedia(index);
            // 反注册传感器
            unregisterSensor();
            windowCtrl.a(0);
        }
    }

    public void showLoading(int index) {
        updateState(index, 11);
    }

    public void showStatusOverlay(int index) {
        updateState(index, 7);
    }

    public boolean is180Mode(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return false;
        }
        return info.is180;
    }

    public boolean is360Mode(int index) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return false;
        }
        return info.is360;
    }

    public void setSplitSizes(int[] size) {
        splitSizes = size;
    }

    /**
     * Refuses with a toast when slot 0 is in state 1, in state 14 or in any other state but 0. The
     * name is the 14-digit timestamp followed by the current millisecond count; a cached fisheye
     * frame of type 180VR or 360VR gives ".fyuv", anything else ".jpg". The path is returned at
     * once, while the save result arrives later as message 5507.
     */
    public String captureSnapshot(int index, String saveDir) {
        PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
        if (info == null) {
            return null;
        }
        if (windowCtrl.s(0) == 1) {
            Toast.makeText(context, FunSDK.TS("capture_failure_pause"), Toast.LENGTH_SHORT).show();
            return null;
        } else if (windowCtrl.s(0) == 14) {
            Toast.makeText(context, FunSDK.TS("no_video"), Toast.LENGTH_SHORT).show();
            return null;
        } else if (windowCtrl.s(0) != 0) {
            Toast.makeText(context, FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT).show();
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date());
        String local = date + System.currentTimeMillis();
        String path = null;
        // The cache key is the device id string with the bound device's channel appended, the same
        // key the 5526 handler writes.
        SDK_FishEyeFrame fishEyeFrame = FishEyeParamsCache.getInstance().getFishFrame(info.deviceId + device.channel);
        if (fishEyeFrame != null) {
            DewarpFrame dewarpFrame = new DewarpFrame(fishEyeFrame);
            DewarpType type = dewarpFrame.type;
            if (type == DewarpType.FISHEYE_180VR || type == DewarpType.FISHEYE_360VR) {
                path = saveDir + File.separator + local + ".fyuv";
            } else {
                path = saveDir + File.separator + local + ".jpg";
            }
        } else {
            path = saveDir + File.separator + local + ".jpg";
        }
        FunSDK.MediaSnapImage(info.handle, path, 0);
        return path;
    }

    /**
     * Returns false when no device is bound. If the frame is not bound to the current slot 0 view,
     * the view is rebuilt for it and handed to the SDK again; otherwise the frame is only applied
     * to the existing view.
     */
    public boolean showFrame(DewarpFrame param) {
        if (device != null) {
            boolean matched = param.isBoundTo(windowCtrl.d(0));
            if (!matched) {
                // 重新设定播放窗口
                FunSDK.SetIntAttr(device.handle, 10015, 0);
                windowCtrl.a(0);
                windowCtrl.v(-1, param);
                SurfaceView videoView = windowCtrl.d(0);
                FunSDK.MediaSetPlayView(device.handle, videoView, 0);
                FunSDK.SetIntAttr(device.handle, 10015, 1);
            } else {
                windowCtrl.v(-1, param);
            }
            return true;
        }
        return false;
    }


    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    public int getLoginHandle() {
        return device.handle;
    }

    @Override
    public void onItemUpdated(Object data, boolean state) {
    }

    /**
     * Dispatches SDK results on msg.what and always returns 0; sender handles are turned into
     * window indexes by findWindowIndex, and -1 means no bound window matched.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (released) {
            return 0;
        }
        int index;

        switch (msg.what) {
            case 5501: {
                index = findWindowIndex(msgContent.sender);
                // A failure is reported, a known window is set to state 1, and handling stops.
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                    if (index >= 0) {
                        updateState(index, 1);
                    }
                    return 0;
                }
                if (index >= 0) {
                    updateState(index, 0);
                }
                break;
            }
            // 5514 reports state 0, 5513 state 8 and 5545 stops slot 0 with state 20.
            case 5514: {
                index = findWindowIndex(msgContent.sender);
                if (index != -1) {
                    updateState(index, 0);
                }
                break;
            }
            case 5513: {
                index = findWindowIndex(msgContent.sender);
                if (index != -1) {
                    updateState(index, 8);
                }
                break;
            }
            case 5545: {
                stopWithState(0, 20);
                break;
            }
            // Only reports a negative result; success needs no action here.
            case 5505: {
                Log.e("jdoe", "START_SAVE_MEDIA_FILE--" + System.currentTimeMillis());
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            }
            // A result with seq 1 is dropped without reporting; a negative result is reported;
            // otherwise the saved file is logged as a record event and passed to mediaListener
            // with the device's login handle.
            case 5506: {
                Log.e("jdoe", "STOP_SAVE_MEDIA_FILE--" + System.currentTimeMillis());
                if (msgContent.seq == 1) {
                    return 0;
                }
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                statistics.recordEvent(1, msgContent.str);
                if (mediaListener != null) {
                    mediaListener.onMediaSaved(msg.arg1, msgContent.str, getLoginHandle());
                }
                break;
            }
            // seq -1 is skipped; a negative result is reported; otherwise the image is logged and,
            // for ".jpg" only, handed to MediaScanner, so ".fyuv" snapshots are not scanned.
            case 5507: {
                Log.e("jdoe", "SAVE_IMAGE_FILE--" + System.currentTimeMillis());
                if (msgContent.seq == -1) {
                    break;
                }
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                statistics.recordImage(0, msgContent.str);
                if (msgContent.str.endsWith(".jpg")) {
                    MediaScanner.getInstance(context)
                            .scanFile(msgContent.str);
                }
                if (mediaListener != null) {
                    mediaListener.onMediaSaved(msg.arg1, msgContent.str, getLoginHandle());
                }
                break;
            }
            case 5508: {
                PlayerInfo obj = (PlayerInfo) windowCtrl.b(0);
                if (obj == null) {
                    break;
                }

                // These two error codes open the device password dialog once while it is open:
                // markVerifying makes isVerifying checks skip it until the dialog is answered or
                // closed (DialogUtils clears the mark); its result goes to onCallback.
                if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                    if (DeviceManager.getInstance().isVerifying(obj.deviceId)) {
                        break;
                    }
                    DeviceManager.getInstance().markVerifying(obj.deviceId);
                    DialogUtils.showDevicePasswordDialog(ActivityUtils.getCurrentActivity(), DeviceManager.getInstance().getDeviceInfo(obj.deviceId),
                            msg.what, result -> onCallback(result, null));
                    return 0;
                } else {
                    Log.d("apple", "---arg1:" + msg.arg1 + "---str:" + msgContent.str + "--info:" + obj.toString());
                    // -215150 stops slot 0 with state 21. Any other code, when a fisheye frame is
                    // cached for the device, parses msgContent.str as a date-time for the channel
                    // time overlay and stores an "is_fish" flag keyed by device id and the bound
                    // info's own channel.
                    if (msg.arg1 == -215150) {
                        Log.d("apple", "---arg1-2:" + msg.arg1 + "---str:" + msgContent.str);
                        stopWithState(0, 21);
                        break;
                    } else {
                        String deviceId = obj.deviceId;
                        SDK_FishEyeFrame fishParam = FishEyeParamsCache.getInstance().getFishFrame(deviceId + device.channel);
                        if (fishParam != null) {
                            windowCtrl.setChnTime(0, DateUtils.parseDateTime(msgContent.str));
                            AppPrefs.getInstance(context).putBoolean("is_fish" + obj.deviceId + obj.channel, true);
                        }
                    }
                    break;
                }
            }
            // Payloads of 8 bytes or fewer are ignored; otherwise the first 8 bytes are skipped
            // and the rest fills a struct chosen by arg2: 3 gives HW, 4 gives SW and 5 gives CM.
            // For example a 40-byte pData yields a 32-byte param copied from offset 8. CM is built
            // only when the device is neither on the no-dewarp list nor has "is_no_correct" set to
            // 1.
            case 5526: {
                PlayerInfo info = (PlayerInfo) windowCtrl.b(0);
                SDK_FishEyeFrame fishParam = null;
                if (msgContent.pData != null && msgContent.pData.length > 8) {
                    if (msg.arg2 == 3) {
                        logHex(msgContent.pData);
                        fishParam = new SDK_FishEyeFrameHW();
                        byte[] param = new byte[msgContent.pData.length - 8];
                        System.arraycopy(msgContent.pData, 8, param, 0, param.length);
                        ByteUtils.fillStruct(fishParam, param);
                    } else if (msg.arg2 == 4) {
                        logHex(msgContent.pData);
                        fishParam = new SDK_FishEyeFrameSW();
                        byte[] param = new byte[msgContent.pData.length - 8];
                        System.arraycopy(msgContent.pData, 8, param, 0, param.length);
                        ByteUtils.fillStruct(fishParam, param);
                    } else if (msg.arg2 == 5) {
                        if (info != null && !(SpecialFunction.getInstance().isDontDewarp(info.deviceId) || AppPrefs.getInstance(context).getInt(info.deviceId + "is_no_correct", 0) == 1)) {
                            logHex(msgContent.pData);
                            fishParam = new SDK_FishEyeFrameCM();
                            byte[] param = new byte[msgContent.pData.length - 8];
                            System.arraycopy(msgContent.pData, 8, param, 0, param.length);
                            ByteUtils.fillStruct(fishParam, param);
                        }
                    }
                }
                // For SW, lens type 1 or 2 sets is360 and 3 sets is180, both saved to preferences
                // except for one fixed device id. HW only stores a flag. CM stores a flag, drops
                // the cached frame and clears both modes.
                if (info != null && fishParam != null && windowCtrl != null) {
                    if (fishParam instanceof SDK_FishEyeFrameSW) {
                        info.is360 = ((SDK_FishEyeFrameSW) fishParam).st_1_lensType == 1 || ((SDK_FishEyeFrameSW) fishParam).st_1_lensType == 2;
                        info.is180 = ((SDK_FishEyeFrameSW) fishParam).st_1_lensType == 3;
                        if (!"192.168.10.1:34567".equals(info.deviceId)) {
                            AppPrefs.getInstance(context).putBoolean("is_fish_sw_360" + info.deviceId + device.channel, info.is360);
                            AppPrefs.getInstance(context).putBoolean("is_fish_sw_180" + info.deviceId + device.channel, info.is180);
                        }
                    } else if (fishParam instanceof SDK_FishEyeFrameHW) {
                        AppPrefs.getInstance(context).putBoolean("is_fish_hw" + info.deviceId + device.channel, true);
                    } else if (fishParam instanceof SDK_FishEyeFrameCM) {
                        AppPrefs.getInstance(context).putBoolean("is_distortion_cm" + info.deviceId, true);
                        FishEyeParamsCache.getInstance().delete(info.deviceId + device.channel);
                        info.is360 = false;
                        info.is180 = false;
                        AppPrefs.getInstance(context).putBoolean("is_fish_sw_360" + info.deviceId + device.channel, info.is360);
                        AppPrefs.getInstance(context).putBoolean("is_fish_sw_180" + info.deviceId + device.channel, info.is180);
                    }
                    // After the CM branch deleted the entry, the lookup here is null, so the CM
                    // frame is cached again under the same key.
                    SDK_FishEyeFrame fishFrame = FishEyeParamsCache.getInstance().getFishFrame(info.deviceId + device.channel);
                    if (fishFrame == null || !fishFrame.equals(fishParam)) {
                        FishEyeParamsCache.getInstance().setFishFrame(info.deviceId + device.channel, fishParam);
                    }
                    // applyFrame runs a second time when isGestureEnabled returns true.
                    if (isGestureEnabled()) {
                        applyFrame(fishParam);
                    }
                    applyFrame(fishParam);
                }
                // State 0 is reported even when the payload produced no frame.
                index = findWindowIndex(msgContent.sender);
                if (index != -1) {
                    updateState(index, 0);
                }
                break;
            }
            // 5516 reports state 2 and 5517 state 0, and 5517 also forwards the message to
            // messageListener; 5518 stops slot 0 with state 19.
            case 5516: {
                index = findWindowIndex(msgContent.sender);
                if (index != -1) {
                    System.out.println("re_buffer_begin-->");
                    updateState(index, 2);
                }
                break;
            }
            case 5517: {
                index = findWindowIndex(msgContent.sender);
                if (index != -1) {
                    System.out.println("re_buffer_end-->");
                    updateState(index, 0);
                    if (messageListener != null) {
                        messageListener.onMessageReceived(msgContent);
                    }
                }
                break;
            }
            case 5518: {
                stopWithState(0, 19);
                break;
            }
        }

        return 0;
    }

    /**
     * Builds a space-separated two-digit hex string of the bytes, for example {0x0A, 0xFF} becomes
     * "0a ff ".
     */
    public final void logHex(byte[] param) {
        String s = "";
        for (int i = 0; i < param.length; ++i) {
            s += String.format("%02x ", param[i] & 0xff);
        }
    }

    /**
     * Scans the first windowCount slots for the info whose handle equals the sender and returns
     * that info's channel, not the slot number; for example handle 123 bound with channel 2 gives
     * 2. Returns -1 when no slot matches.
     */
    public int findWindowIndex(int handle) {
        for (int i = 0; i < windowCount; i++) {
            PlayerInfo info = (PlayerInfo) windowCtrl.b(i);
            if (info != null && info.handle == handle) {
                return info.channel;
            }
        }
        return -1;
    }

    /**
     * Wraps the SDK frame in a DewarpFrame, shows it, and registers the sensor when the
     * "gsensor_switch" preference is 1; any exception is printed and swallowed.
     */
    public void applyFrame(SDK_FishEyeFrame param) {
        try {
            DewarpFrame dewarpFrame = new DewarpFrame(param);
            showFrame(dewarpFrame);
            int gSensorSwitch = AppPrefs.getInstance(context).getInt("gsensor_switch", 0);// 陀螺仪开关
            if (gSensorSwitch == 1) {
                registerSensor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the controller only to an empty parent, filling it; otherwise it logs and leaves the
     * parent unchanged.
     */
    public void attachView(ViewGroup parent) {
        if (parent.getChildCount() == 0) {
            parent.addView(windowCtrl, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Log.e("XMMediaPlayer", "窗口已经绑定");
        }
    }

    /**
     * Unregisters the device user and sets released only when a device is bound; the state
     * listener is cleared in every case.
     */
    public void onDestroy() {
        if (device != null) {
            FunSDK.UnRegUser(device.userId);
            released = true;
        }
        stateListener = null;
    }

}
