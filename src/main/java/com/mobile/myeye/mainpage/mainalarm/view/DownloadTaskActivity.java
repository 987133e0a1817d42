package com.mobile.myeye.mainpage.mainalarm.view;

import com.lib.entity.DownloadInfo;

import java.util.List;

import app.DeviceManager;

/**
 * The download list. So far only its lookup of a task by local file is here.
 */
public class DownloadTaskActivity {

    /** The index of the task that downloads to path in DeviceManager's list, or -1. */
    public static int findTaskIndex(String path) {
        List<DownloadInfo> list = DeviceManager.getInstance().getDownloadList();
        for (int i = 0; i < list.size(); i++) {
            if (path.equals(list.get(i).getFileName())) {
                return i;
            }
        }
        return -1;
    }
}
