/*
 * Runs a main and a sub VideoPlayer on one channel of a device and switches lens mode as the zoom
 * crosses zoomThreshold. setDeviceId creates the ShareManager and bindViews the players; both must
 * run before applyZoom, snapshots, pause or stop. Frames report the main sensor, which sets the
 * first mode and host zoom and keeps the main player's zoom in step. saveSnapshot makes a gallery
 * entry and sets the save path, and EVENT_PICTURE shows the picture and writes it into that entry.
 */
package app.fisheye.presenter;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.DeviceController;
import app.dialog.DialogUtils;
import app.fisheye.host.FisheyeHost;
import app.resources.R;
import sdk.cache.DeviceCache;
import sdk.cache.DeviceInfoHolder;
import sdk.device.DeviceManager;
import app.device.DeviceCallback;
import app.sdk.manager.data.ShareManager;
import sdk.device.player.PlayerController;
import sdk.device.player.video.VideoPlayer;
import sdk.device.player.source.PlayerSource;
import app.touch.GestureListener;
import app.util.PathUtils;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class FisheyePresenter extends DeviceController<DeviceManager> implements PlayerController.PlayerListener, PlayerController.ErrorListener, ShareManager.ShareListener {

    /**
     * -1 until the first multi-lens frame; applyZoom then keeps it at 0 below the threshold and 1
     * at or above it.
     */
    public int currentMode = -1;
    /**
     * Set when switchMode was sent without a mode change; the next mode change then skips
     * switchMode and only notifies.
     */
    public boolean modeChanged = false;
    public VideoPlayer mainPlayer;
    public VideoPlayer subPlayer;
    public float zoomLevel;
    /**
     * Main sensor id from the latest frame, compared with currentMode to decide whether the main
     * player's zoom is updated.
     */
    public int sensorMain;
    public FisheyeHost host;
    /**
     * Channel used by both players, by the frame filter and by every ShareManager call.
     */
    public int channel = 1;
    public float zoomThreshold = 1.6f;
    public ShareManager shareManager;
    /**
     * The gallery entry saveSnapshot made for the picture being saved; the picture fills it once
     * saved (EVENT_PICTURE).
     */
    public Uri galleryUri;

    public FisheyePresenter(FisheyeHost host) {
        this.host = host;
    }

    @Override
    public void onError(PlayerSource source, int channel, int errCode) {
        // Only this code is handled; after the password dialog returns, just the main player is
        // replayed. Other codes are ignored.
        if (errCode == -11301) {
            DeviceInfoHolder holder = DeviceCache.getInstance().getDevice(getDeviceId());
            SDBDeviceInfo info = holder.getDeviceInfo();
            DialogUtils.showDevicePasswordDialog(host.getActivity(), info, channel, new DeviceCallback() {

                @Override
                public void onResult(int cmdId) {
                    resetView();
                }
            });
        }
    }

    @Override
    public void onEvent(PlayerSource source, int event) {
        // Every event is passed to the host before the specific handling below.
        host.onPlayerEvent(event);
        // A saved picture shows the file at source.path in a dialog. Nothing is shown if it cannot
        // be decoded.
        if (event == PlayerController.EVENT_PICTURE) {
            LayoutInflater inflater = LayoutInflater.from(host.getActivity());
            View view = inflater.inflate(R.layout.dialog_snapshot, null);
            ImageView imageView = view.findViewById(R.id.snapshot_image);

            // decodeFile returns null if the file is missing or cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(source.path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                DialogUtils.showCustomDialog(host.getActivity(), view);
                // galleryUri is null if saveSnapshot never ran or the insert failed; the picture
                // is then only shown. Otherwise it is written as a JPEG at quality 100.
                if (galleryUri != null) {
                    try (OutputStream out = host.getActivity().getContentResolver().openOutputStream(galleryUri)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (event == 0) {
            // Event 0 hands the source index and channel to the ShareManager.
            shareManager.saveFile(source.index, channel);
        }
    }

    @Override
    public void onMessage(PlayerSource source, MsgContent msgContent) {

    }

    @Override
    public void onStatus(PlayerSource source, boolean result, String msg, String status) {

    }

    @Override
    public void onSensorInfo(String deviceId, SensorInfoBean bean) {

    }

    @Override
    public void onSensorState(String deviceId, boolean on) {

    }

    @Override
    public void onFrame(PlayerSource source, SDK_FishEyeFrame frame) {
        if (source.channel == channel) {
            if (frame instanceof MultiLensParam) {
                MultiLensParam param = (MultiLensParam) frame;
                byte mainId = param.st_1_sensorMain;
                sensorMain = mainId;
                // The first frame sets the mode to the main sensor id and the host zoom to id
                // times threshold: id 1 gives 1.6, id 0 gives 0.
                if (currentMode == -1) {
                    currentMode = mainId;
                    float level = mainId * zoomThreshold;
                    if (host != null) {
                        host.setZoom(level);
                    }
                } else if (mainId == currentMode) {
                    mainPlayer.setZoom(zoomLevel % zoomThreshold + 1.f);
                }
            }
        }
    }

    @Override
    public void setDeviceId(String devId) {
        super.setDeviceId(devId);
        // A new ShareManager is made on every id change, with this presenter as its listener.
        shareManager = ShareManager.create(this);
    }

    public void saveSnapshot() {
        String state = Environment.getExternalStorageState();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/img");
        // The storage volume is chosen by the mount state. The main view is then given the app
        // image dir as its save path, and the saved picture fills the gallery entry (onEvent).
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            galleryUri = host.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            galleryUri = host.getActivity().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
        String dir = PathUtils.getImageDir(host.getActivity());
        mainPlayer.setSavePath(dir + File.separator);
    }

    public void stopPlayback() {
        mainPlayer.stopPlay();
        subPlayer.stopPlay();
    }

    @Override
    public DeviceManager createPresenter() {
        return DeviceManager.getInstance();
    }

    public void bindViews(ViewGroup mainGroup, ViewGroup subGroup) {
        mainPlayer = presenter.createPlayer(mainGroup, getDeviceId());
        mainPlayer.setChannel(channel);
        // Both players report to this presenter, so events and frames can come from either; only
        // the main player gets the error and gesture listeners.
        mainPlayer.setOnPlayerListener(this);
        mainPlayer.setErrorListener(this);
        // The gesture callbacks do nothing, so zoom changes arrive only through applyZoom.
        mainPlayer.setGestureListener(new GestureListener() {

            @Override
            public void onGestureStart(float x, float y, View view, MotionEvent event) {

            }

            @Override
            public void onZoomChanged(float zoomLevel, float relativeZoom) {

            }

            @Override
            public void onEdgeReached(boolean vertical, boolean positive) {

            }
        });

        subPlayer = presenter.createPlayer(subGroup, getDeviceId());
        subPlayer.setChannel(channel);
        subPlayer.setOnPlayerListener(this);
    }

    // Crossing the zoom threshold switches the active lens mode
    public void applyZoom(float level) {
        // Example with mode 0 and zoomLevel 1.0: level 1.8 rises past 1.6, so the mode becomes 1,
        // switchMode runs unless modeChanged is set, and notifyMode follows. Level 1.2 instead
        // stays below, sends switchMode for the unchanged mode and sets modeChanged.
        if (level > zoomLevel) {
            zoomLevel = level;
            if (level >= zoomThreshold) {
                if (currentMode != 1) {
                    currentMode = 1;
                    if (!modeChanged) {
                        shareManager.switchMode(getDeviceId(), currentMode, channel, false);
                    }
                    shareManager.notifyMode(getDeviceId(), currentMode, channel);
                    modeChanged = false;
                }
            } else {
                shareManager.switchMode(getDeviceId(), currentMode, channel, false);
                modeChanged = true;
            }
        } else if (level < zoomLevel) {
            zoomLevel = level;
            if (level < zoomThreshold) {
                if (currentMode != 0) {
                    currentMode = 0;
                    if (!modeChanged) {
                        shareManager.switchMode(getDeviceId(), currentMode, channel, false);
                    }
                    shareManager.notifyMode(getDeviceId(), currentMode, channel);
                    modeChanged = false;
                }
            } else {
                shareManager.switchMode(getDeviceId(), currentMode, channel, false);
                modeChanged = true;
            }
        }
        // This runs on every call, even for an unchanged level; with level 1.8 and sensor 1 the
        // main zoom becomes 1.8 % 1.6 + 1 = 1.2.
        if (sensorMain == currentMode) {
            mainPlayer.setZoom(zoomLevel % zoomThreshold + 1.f);
            shareManager.notifyMode(getDeviceId(), currentMode, channel);
        }
    }

    public void resetView() {
        mainPlayer.replay();
    }

    public void pauseViews() {
        mainPlayer.pause();
        subPlayer.pause();
    }
}
