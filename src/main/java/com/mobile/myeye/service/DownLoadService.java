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

import org.greenrobot.eventbus.EventBus;

import app.DeviceManager;
import app.data.ByteUtils;
import app.main.core.download.DownloadEvent;

/**
 * Downloads the file of the task in extra "download_info" (a cloud clip) to the task's local file;
 * the task in DeviceManager's download list follows, and a DownloadEvent is posted when it ends
 * (state 3 done, 4 failed).
 */
public class DownLoadService extends Service implements IFunSDKResult {
    private int handle;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadInfo<H264_DVR_FILE_DATA> info = (DownloadInfo<H264_DVR_FILE_DATA>) intent.getSerializableExtra("download_info");
        if (info != null) {
            task(info.getFileName()).setDownloadState(1);
            handle = FunSDK.GetId(handle, this);
            FunSDK.DownloadCloudMedia(handle, info.getDevId(), info.getChnId(),
                    ByteUtils.bytesToString(info.getObj().st_2_fileName), info.getFileName(), 0);
        }
        return START_NOT_STICKY;
    }

    /** The listed task of a local file, or a detached one. */
    private static DownloadInfo task(String path) {
        for (DownloadInfo info : DeviceManager.getInstance().getDownloadList()) {
            if (path.equals(info.getFileName())) {
                return info;
            }
        }
        return new DownloadInfo<>(0, null, null);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == FunSDK.CLOUD_DOWNLOAD) {
            int state = msg.arg1 >= 0 ? 3 : 4;
            DownloadInfo info = task(msgContent.str);
            info.setDownloadState(state);
            info.setProgress(state == 3 ? 100 : 0);
            EventBus.getDefault().post(new DownloadEvent(state, msgContent.str));
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
