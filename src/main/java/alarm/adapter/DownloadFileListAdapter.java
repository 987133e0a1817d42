/*
 * Shows a list of recording downloads in a RecyclerView with swipe-to-delete rows, and keeps each
 * row's progress bar and download button in step with its DownloadInfo. Rows are found again by
 * string tags of the form "prefix_index", which onBindViewHolder writes and both
 * refreshItemProgress and the click handlers read back. The adapter itself is the click,
 * long-click and button listener for every row, and it turns each event into a list index for the
 * item listeners. A scroll listener records the visible range, first when the adapter is built and
 * again on scroll-state changes.
 */
package alarm.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.AppInstallUtils;
import app.main.core.listener.OnItemClickListener;
import app.main.core.listener.OnItemLongClickListener;
import app.main.core.utils.FileUtils;

import com.lib.FunSDK;
import com.lib.entity.DownloadInfo;
import com.lib.sdk.entity.H264_DVR_FILE_DATA;
import com.mobile.myeye.widget.SwipeMenuLayout;
import com.mobile.myeye.widget.SwipeMenuRecyclerView;
import com.xm.ui.widget.ButtonCheck;
import com.xm.annkehome.R;

import java.util.List;

/**
 * One adapter instance serves as the listener for every row, so each handler must recover the row
 * index from the tag of the View that fired.
 */
public class DownloadFileListAdapter extends RecyclerView.Adapter<DownloadFileListAdapter.FileViewHolder> implements View.OnClickListener, View.OnLongClickListener, ButtonCheck.b_2 {

    public Activity activity;
    public List<DownloadInfo> downloadList;
    public LayoutInflater inflater;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public RecyclerView.OnScrollListener scrollListener;

    // 可见item的位置
    public int firstVisiblePos;
    /**
     * Not an absolute position: it holds last visible minus first visible, so rows 4 to 9 on
     * screen give 5.
     */
    public int lastVisiblePos;
    /**
     * 80dp converted to pixels for the current display.
     */
    public int thumbnailSize;

    public boolean firstScroll = true; //仅在首次滚动时计算一次可见范围

    /**
     * The scroll listener is created first, and layoutManager and recyclerView are assigned before
     * initThumbnailCache runs, because that method registers the listener and calls it at once,
     * and the listener reads layoutManager.
     */
    public DownloadFileListAdapter(Activity context, List<DownloadInfo> list, RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        super();
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Recomputed on every scroll-state change, for example when a fling settles, so
                // the range follows what is on screen.
                firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePos = layoutManager.findLastVisibleItemPosition() - firstVisiblePos;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Before the first layout, the find*VisibleItemPosition calls return
                // RecyclerView.NO_POSITION (-1), so the manual call at construction gives first -1
                // and span 0. The first real scroll with items replaces these values once.
                if (firstScroll && getItemCount() > 0) {
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePos = layoutManager.findLastVisibleItemPosition() - firstVisiblePos;
                    firstScroll = false;
                }
            }
        };

        this.activity = context;
        this.downloadList = list;
        this.recyclerView = recyclerView;
        this.layoutManager = linearLayoutManager;
        this.inflater = LayoutInflater.from(context);

        // 初始化缩略图缓存
        initThumbnailCache();
    }

    // 刷新第index个item的进度和状态
    public void refreshItemProgress(int index) {
        // A null list leaves the UI untouched. index must be within the list, or get throws.
        if (null == downloadList) {
            return;
        }
        DownloadInfo info = downloadList.get(index);

        int downState = info.getDownloadState();
        switch (downState) {
            case 3:
                // Views are found by the tags set in onBindViewHolder, so a row that is not bound
                // yields null and is skipped. For state 3 the model's progress is set to 100 only
                // when the bar exists.
                ProgressBar pb = (ProgressBar) recyclerView.findViewWithTag("pbDownload_" + index);
                if (null != pb) {
                    pb.setProgress(100);
                    info.setProgress(100);
                }
                break;
            // States -1 and 4 reset the bar to 0 but keep the progress stored in info.
            case -1:
            case 4:
                pb = (ProgressBar) recyclerView.findViewWithTag("pbDownload_" + index);
                if (null != pb) {
                    pb.setProgress(0);
                }
                break;
            case 2:
                pb = (ProgressBar) recyclerView.findViewWithTag("pbDownload_" + index);
                if (null != pb) {
                    pb.setProgress(info.getProgress());
                }
                break;
            default:
                break;
        }

        // The button is refreshed for every state, including ones the switch above ignores.
        ButtonCheck button = (ButtonCheck) recyclerView.findViewWithTag("btnDownload_" + index);
        if (null != button) {
            updateButtonState(button, info.getDownloadState());
        }
    }

    public final void initThumbnailCache() {
        this.thumbnailSize = AppInstallUtils.dpToPx(80.0F, this.activity);
        // 内存缓存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int maxSize = maxMemory / 3;
        new LruCache<Object, Bitmap>(maxSize) {
            @Override
            public int sizeOf(Object key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };

        // Registers the listener and then fires it once with state 0 (SCROLL_STATE_IDLE) so the
        // visible range has a starting value.
        this.recyclerView.addOnScrollListener(this.scrollListener);

        this.scrollListener.onScrollStateChanged(this.recyclerView, 0);  // 手动触发一次，计算可见item范围
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_download_by_file_list_cloud, parent, false);
        FileViewHolder myViewHolder = new FileViewHolder(view);

        myViewHolder.itemView.setOnClickListener(this);
        myViewHolder.itemView.setOnLongClickListener(this);

        // Both casts require the item layout root to be a SwipeMenuLayout and the list to be a
        // SwipeMenuRecyclerView, or a ClassCastException is thrown. The list's interpolators are
        // copied so every row opens and closes the same way.
        SwipeMenuLayout smLayout = (SwipeMenuLayout) myViewHolder.itemView;
        SwipeMenuRecyclerView recview = (SwipeMenuRecyclerView) recyclerView;
        smLayout.setOpenInterpolator(recview.getOpenInterpolator());
        smLayout.setCloseInterpolator(recview.getCloseInterpolator());
        smLayout.setSwipeEnable(true);

        // The delete button goes through the same onClick as the row, so the item listener tells
        // them apart by the View it receives.
        myViewHolder.deleteView.setOnClickListener(this);
        myViewHolder.downloadButton.setOnButtonClick(this);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder viewHolder, int index) {
        // item
        viewHolder.itemView.setTag("itemView_" + index);
        // Tags are rewritten on every bind, so a recycled holder always carries its current
        // position. The thumbnail tag has no underscore, unlike the tags the click handlers parse.
        viewHolder.thumbnailView.setTag("ImageView" + index);
        viewHolder.deleteView.setTag("btDelete_" + index);
        viewHolder.deleteView.setText(FunSDK.TS("Delete"));
        viewHolder.progressBar.setTag("pbDownload_" + index);
        viewHolder.downloadButton.setTag("btnDownload_" + index);

        // Default label; updateButtonState replaces it for most states.
        viewHolder.downloadButton.setBottomText(FunSDK.TS("Waiting"));

        DownloadInfo info = downloadList.get(index);
        // The local file decides the state. If the file exists, the state becomes 3 with progress
        // 100; if state 3 has no file, it becomes 6, shown as File_Error. These changes are
        // written back into the shared DownloadInfo.
        if (FileUtils.isFileExists(info.getFileName())) {
            info.setDownloadState(3);
            info.setProgress(100);
        } else if (info.getDownloadState() == 3) {
            info.setDownloadState(6);
        }
        viewHolder.progressBar.setProgress(info.getProgress());

        updateButtonState(viewHolder.downloadButton, info.getDownloadState());

        //显示录像日期、时间、size


        H264_DVR_FILE_DATA record = (H264_DVR_FILE_DATA) info.getObj();

        // info.getObj() must be an H264_DVR_FILE_DATA or the cast fails. The size comes from
        // st_1_size.
        viewHolder.dateView.setText(record.getStartDate());
        viewHolder.timeSizeView.setText(record.getStartTimeOfDay() + "  " + AppInstallUtils.formatFileSize(record.st_1_size));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return downloadList == null ? 0 : downloadList.size();
    }

    @Override
    public void onClick(View v) {
        if (null != onItemClickListener) {
            // A tag such as "btDelete_7" splits into "btDelete" and "7", giving index 7. A tag
            // without an underscore would throw ArrayIndexOutOfBoundsException here.
            String[] strings = v.getTag().toString().split("_");
            String tag = strings[1];
            if (null != tag) {
                int index = Integer.parseInt(tag);
                onItemClickListener.onItemClick(v, index);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != onItemLongClickListener) {
            String[] strings = v.getTag().toString().split("_");
            // Uses the same tag parsing. The listener's return value decides whether the long
            // click is consumed; without a listener it is not.
            int index = Integer.parseInt(strings[1]);
            return onItemLongClickListener.onItemLongClick(v, index);
        }
        return false;
    }

    @Override
    public boolean a(ButtonCheck buttonCheck, boolean isCheck) {
        if (null != onItemClickListener) {
            String[] strings = buttonCheck.getTag().toString().split("_");
            int index = Integer.parseInt(strings[1]);
            onItemClickListener.onItemClick(buttonCheck, index);
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * update button's state to (downloading, waiting etc.)
     */
    public final void updateButtonState(ButtonCheck button, int state) {
        // States -1, 0 and 5 reset the value to 0; 3 sets it to 1; 1 and 2 change only the text.
        // States 4, 6 and 7 also switch the background to download_nor; for example, 6 shows
        // File_Error on that background. Any other state leaves the button as it is.
        switch (state) {
            case -1:
            case 0:
            case 5:
                button.setBottomText(FunSDK.TS("Waiting"));
                button.setBtnValue(0);
                break;
            case 1:
            case 2:
                button.setBottomText(FunSDK.TS("Downloading"));
                break;
            case 3:
                button.setBottomText(FunSDK.TS("play"));
                button.setBtnValue(1);
                break;
            case 4:
                button.setBottomText(FunSDK.TS("wnd_download"));
                button.setBackgroundResource(R.drawable.download_nor);
                break;
            case 6:
                button.setBottomText(FunSDK.TS("File_Error"));
                button.setBackgroundResource(R.drawable.download_nor);
                break;
            case 7:
                button.setBottomText(FunSDK.TS("Download_Failure"));
                button.setBackgroundResource(R.drawable.download_nor);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the row's views once for each created holder, so binding only sets values.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView deleteView;
        public ImageView thumbnailView;
        public TextView dateView;     //录像日期
        public TextView timeSizeView;     //显示时间及size

        public ProgressBar progressBar;
        public ButtonCheck downloadButton;

        public FileViewHolder(View view) {
            super(view);
            this.thumbnailView = (ImageView) view.findViewById(R.id.iv_file_list_image);
            this.deleteView = (TextView) view.findViewById(R.id.btDelete);
            this.progressBar = (ProgressBar) view.findViewById(R.id.pb_download_task);
            this.dateView = (TextView) view.findViewById(R.id.tv_date);
            this.timeSizeView = (TextView) view.findViewById(R.id.tv_time_size);

            this.downloadButton = (ButtonCheck) view.findViewById(R.id.iv_download_ctrl);
        }
    }
}
