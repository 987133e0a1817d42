/*
 * Runs FunSDK downloads one at a time: onStartCommand queues each incoming DownloadInfo and calls
 * next, which starts the head of the queue only while nothing is current. SDK results arrive in
 * OnFunSDKResult, which reports progress or, on an end message, clears current and calls next
 * again. The queue therefore drains in arrival order, and the service stops itself once it is
 * empty. Every state change goes through update, which writes the shared download list and posts
 * the event.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.entity.DownloadInfo;
import com.lib.sdk.entity.H264_DVR_FILE_DATA;
import com.mobile.myeye.mainpage.mainalarm.view.DownloadTaskActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

import app.DeviceManager;
import app.data.ByteUtils;
import app.main.core.download.DownloadEvent;

/**
 * Downloads files one after another: each start (extra "download_info", a DownloadInfo of an
 * H264_DVR_FILE_DATA: a cloud clip, type 0, or a recording on the device, type 1) joins the queue;
 * the task of the download list (app.DeviceManager) with the same local file follows the download's
 * state (2 downloading, 3 done, 4 a cloud clip failed, 7 a recording failed), and each change is
 * posted as a DownloadEvent.
 */
public class DownLoadService extends Service implements IFunSDKResult {
    /**
     * Pending downloads in arrival order; next takes them from the head.
     */
    private final LinkedList<DownloadInfo<H264_DVR_FILE_DATA>> queue = new LinkedList<>();
    /**
     * The download in progress, or null when idle; next starts nothing while it is set, so only
     * one download runs at a time.
     */
    private DownloadInfo<H264_DVR_FILE_DATA> current;
    private int handle;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadInfo<H264_DVR_FILE_DATA> info = (DownloadInfo<H264_DVR_FILE_DATA>) intent.getSerializableExtra("download_info");
        if (info != null) {
            queue.add(info);
            next();
        }
        return START_NOT_STICKY;
    }

    private void next() {
        if (current != null) {
            return;
        }
        current = queue.poll();
        if (current == null) {
            stopSelf();
            return;
        }
        // Passes the previous handle with this as the result receiver; the returned value is used
        // for the calls below and for UnRegUser in onDestroy.
        handle = FunSDK.GetId(handle, this);
        // The task is marked downloading at 0 before the SDK call, so the list shows it at once.
        update(current.getFileName(), 2, 0);
        if (current.getType() == 1) {
            FunSDK.DevDownloadByFile(handle, current.getDevId(), ByteUtils.toBytes(current.getObj()), current.getFileName(), 0);
        } else {
            FunSDK.DownloadCloudMedia(handle, current.getDevId(), current.getChnId(),
                    ByteUtils.bytesToString(current.getObj().st_2_fileName), current.getFileName(), 0);
        }
    }

    private void update(String path, int state, int progress) {
        int index = DownloadTaskActivity.findTaskIndex(path);
        if (index >= 0) {
            List<DownloadInfo> tasks = DeviceManager.getInstance().getDownloadList();
            tasks.get(index).setDownloadState(state);
            tasks.get(index).setProgress(progress);
        }
        EventBus.getDefault().post(new DownloadEvent(state, path, progress));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == FunSDK.ON_FILE_DOWNLOAD) {
            update(msgContent.str, 2, msg.arg1);
        } else if (msg.what == FunSDK.ON_FILE_DLD_COMPLETE || msg.what == FunSDK.CLOUD_DOWNLOAD) {
            // CLOUD_DOWNLOAD ends a cloud clip and uses 4 on failure; ON_FILE_DLD_COMPLETE ends a
            // recording and uses 7. For example, arg1 -1 on CLOUD_DOWNLOAD posts state 4 with
            // progress 0, and arg1 0 posts state 3 with 100.
            int failed = msg.what == FunSDK.CLOUD_DOWNLOAD ? 4 : 7;
            update(msgContent.str, msg.arg1 < 0 ? failed : 3, msg.arg1 < 0 ? 0 : 100);
            // Clearing current before next lets the following queued download start; while it is
            // set, next returns at once.
            current = null;
            next();
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FunSDK.UnRegUser(handle);
    }
}
