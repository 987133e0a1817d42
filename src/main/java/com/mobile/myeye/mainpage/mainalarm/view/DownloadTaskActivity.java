/*
 * Shows the download tasks kept by DeviceManager in a swipeable list and keeps each row current.
 * The adapter is handed DeviceManager's list itself, so its rows mirror that shared list.
 * DownloadEvents from EventBus are matched to a row by file path in findTaskIndex and refresh that
 * one row's progress. A tap either deletes the task from the shared list or, for a task in state
 * 3, plays its file in a dialog.
 */
package com.mobile.myeye.mainpage.mainalarm.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.FunSDK;
import com.lib.entity.DownloadInfo;
import com.mobile.myeye.widget.SwipeMenuRecyclerView;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import alarm.adapter.DownloadFileListAdapter;
import app.DeviceManager;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.main.core.download.DownloadEvent;
import app.main.core.listener.OnItemClickListener;

/**
 * The download list (app.DeviceManager's tasks): each row shows its recording, progress and state
 * (waiting, downloading, done, failed) as the DownLoadService posts them; a done row plays its file,
 * a row swiped open deletes its task.
 */
public class DownloadTaskActivity extends BaseActivity<DeviceController> implements OnItemClickListener {
    public SwipeMenuRecyclerView recyclerView;
    public DownloadFileListAdapter adapter;
    public Dialog playerDialog;

    /** The index of the task downloading to path, -1 for none. */
    public static int findTaskIndex(String path) {
        // Linear scan in which the first task whose file name equals path wins. Example: with
        // tasks for a.mp4 and b.mp4, path b.mp4 gives 1 and c.mp4 gives -1.
        List<DownloadInfo> tasks = DeviceManager.getInstance().getDownloadList();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getFileName().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_task);
        XTitleBar<?> titleBar = findViewById(R.id.download_task_title);
        titleBar.setTitleText(FunSDK.TS("Download_List"));
        titleBar.setLeftClick(this);
        recyclerView = findViewById(R.id.rv_download_task);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DownloadFileListAdapter(this, DeviceManager.getInstance().getDownloadList(), recyclerView, layoutManager);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Registration comes after the adapter exists, because onDownloadEvent uses it directly.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        int index = findTaskIndex(event.getPath());
        // Events for paths no longer in the list, such as a task deleted meanwhile, are dropped.
        if (index >= 0) {
            adapter.refreshItemProgress(index);
        }
    }

    /** The delete button removes the task; a tap on a done task plays its file. */
    @Override
    public void onItemClick(View view, int index) {
        DownloadInfo task = DeviceManager.getInstance().getDownloadList().get(index);
        if (view.getId() == R.id.btDelete) {
            // Removing the task from the shared list is what removes the row; the adapter then
            // redraws every row.
            DeviceManager.getInstance().getDownloadList().remove(index);
            adapter.notifyDataSetChanged();
        } else if (task.getDownloadState() == 3) {
            // Each tap on a state-3 task builds a new VideoView and a new Dialog, and the dialog
            // is kept in playerDialog.
            VideoView video = new VideoView(this);
            video.setVideoPath(task.getFileName());
            playerDialog = new Dialog(this);
            playerDialog.setContentView(video);
            playerDialog.show();
            // Playback starts only after the dialog holding the view is shown.
            video.start();
        }
    }
}
