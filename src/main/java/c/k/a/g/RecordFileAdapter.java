/*
 * Feeds a strip of recording tiles from a list of records, where a null entry is the Live tile,
 * and fetches each tile's thumbnail through FunSDK from the device or the cloud depending on
 * mediaType. All thumbnail work goes through one Handler. A load message (what 0) reads a cached
 * image or starts a download whose sequence number is the tile position, and OnFunSDKResult turns
 * SDK replies into new handler messages. Tiles are found with findViewWithTag, using the Integer
 * position tag set in getView. Device folder records are expanded into one child record per
 * picture file, and the list is then re-sorted by begin time. Gallery callbacks drive selection,
 * play state and tile size through selectItem and applyLayout, and registerSdk in the constructor
 * is paired with onDestroy.
 */
package c.k.a.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import app.core.client.task.TaskExecutor;
import c.k.a.e0.FileNameUtils;
import app.core.ui.text.StringUtils2;
import app.main.core.utils.FileUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.entity.H264_DVR_FILE_DATA;
import com.mobile.myeye.MyEyeApplication;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.data.PercentStyle;
import com.xm.annkehome.R;
import app.core.common.AppInstallUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RecordFileAdapter extends BaseListAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFunSDKResult {
    public Context context;
    public OnPlayClickListener itemClickListener;
    public List<H264_DVR_FILE_DATA> dataList;
    public LayoutInflater inflater;
    public String deviceSn;
    public int channel;
    public PercentStyle percentStyle;
    public View container;
    /**
     * -1 means no tile is selected; onItemSelected assigns it only after selectItem has resized
     * the old and new tiles, because selectItem reads the old value.
     */
    public int selectedPosition = -1;
    /**
     * Position of the tile shown as playing, or -1; onItemClick compares against it to decide play
     * or not, and stopPlayback resets it.
     */
    public int playingPosition = -1;
    /**
     * When false, updateWindow returns at once, so selection never triggers a range load.
     */
    public boolean autoScroll = false;
    /**
     * Number of tiles loaded around the selection, set by computeWindowSize; visibleStart and
     * visibleCount hold the range updateWindow last handed to loadRange.
     */
    public int windowSize;
    public int visibleStart;
    public int visibleCount;
    /**
     * Selected tile height in pixels; focusSize is the selected width, 16/9 of it, and unselected
     * tiles use three quarters of each.
     */
    public int baseSize;
    public int focusSize;
    public AdapterView.OnItemSelectedListener onItemSelectedListener;
    /**
     * 0 is the selection and playback mode with play buttons; any other value shows per-tile
     * toggles whose values are kept in playStates.
     */
    public int mode = 0;
    // FunSDK 注册返回的用户句柄
    public int sdkHandle;
    /**
     * Handle of the latest thumbnail download; OnFunSDKResult ignores completions while it is 0,
     * and stopPlayback cancels it and sets it back to 0.
     */
    public int downloadHandle;
    // 0：设备，1：云
    public int mediaType;
    /**
     * Toggle value per position from togglePlay, restored by getView when a tile view is recycled
     * outside mode 0.
     */
    public HashMap<Integer, Integer> playStates = new HashMap<>();
    /**
     * The record each thumbnail request (by its sequence, the position then) was made for, so a
     * reply finds it again after the list has been re-sorted.
     */
    public HashMap<Integer, H264_DVR_FILE_DATA> requests = new HashMap<>();
    /**
     * Runs on the looper of the thread that created the adapter. what 0 loads a thumbnail, what 1
     * puts the placeholder back after a failed download, and what 2 starts a device download for a
     * position carried with an offset of 100000.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SquareProgressBar area = null;
            // A load carries its record, so one sent before the list was re-sorted finds it at its
            // position now (-1, and nothing done, once it is gone).
            if (msg.what == 0 && msg.obj != null) {
                msg.arg1 = dataList.indexOf(msg.obj);
            }
            // Offset positions are turned back into the plain tag; e.g. arg1 100007 looks up tag
            // 7. Autoboxing makes the int equal to the Integer tag set in getView.
            if (msg.arg1 >= 100000) {
                area = (SquareProgressBar) container.findViewWithTag(msg.arg1 - 100000);
            } else {
                area = (SquareProgressBar) container.findViewWithTag(msg.arg1);
            }
            // A tile that is not on screen has no view with that tag, so the message is dropped.
            if (area == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // A position past the end of a list that has since shrunk ends the load.
                    if (dataList == null || msg.arg1 >= dataList.size()) {
                        break;
                    }
                    // null is the Live tile, which only gets the placeholder image.
                    H264_DVR_FILE_DATA rec = dataList.get(msg.arg1);
                    if (rec == null) {
                        if (area != null) {
                            area.setImageResource(R.drawable.device_list_bg_online);
                        }
                    } else {
                        // Cache path of the record's thumbnail; on the device path it is also the
                        // folder listed for picture files and the target passed to the download
                        // below.
                        String strFileName = MyEyeApplication.imageCachePath + File.separator + FileNameUtils.getRecordFileName(rec, 1, true);
                        if (mediaType == 1) {// 云和设备下载图片和图片视频的区别
                            String strPicName = MyEyeApplication.imageCachePath + File.separator + FileNameUtils.getRecordFileName(rec, 1, false);
                            long fileSize = FileUtils.getFileSize(strFileName);
                            long picSize = FileUtils.getFileSize(strPicName);
                            // 优先使用已存在的缓存图片
                            String strShowName = strFileName;
                            // Example: if the first file has no content and the second has, the
                            // second is shown; when both have content the first wins.
                            if (fileSize <= 0 && picSize > 0) {
                                strShowName = strPicName;
                            }
                            if (fileSize > 0 || picSize > 0) {
                                /**
                                 * 显示缩略图
                                 */
                                Bitmap bitmap = getBitmap(msg.arg1);
                                // The bitmap already held for this position is preferred over
                                // decoding the file again.
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeFile(strShowName);
                                }
                                if (bitmap != null) {
                                    // Status 3 marks the thumbnail as present, so the download
                                    // check below is skipped for this record.
                                    rec.downloadStatus = 3;
                                    putBitmap(msg.arg1, bitmap);
                                    if (area != null) {
                                        area.setImageBitmap(bitmap);
                                    }
                                } else {
                                    // 缓存文件损坏清理一下
                                    FileUtils.deleteFile(strShowName);
                                }
                            }
                        } else {
                            // 根据文件夹下的图片生成子记录
                            if (rec.isFile) {
                                // A folder record is expanded only once its download has completed
                                // (status 3).
                                rec.savedFileName = strFileName;
                                if (rec.downloadStatus == 3) {
                                    File file = new File(strFileName);
                                    if (file.exists()) {
                                        File[] files = file.listFiles();
                                        if (files.length > 0) {
                                            // Sorts names in descending order.
                                            sortFilesByName(files);
                                        }
                                        // Walking the descending array from its end visits names
                                        // in ascending order, and each child is inserted right
                                        // after the folder, so the last one inserted ends up
                                        // nearest to it; the sort further down sets the final
                                        // order anyway.
                                        for (int i = files.length - 1; i >= 0; i--) {
                                            H264_DVR_FILE_DATA newRec = new H264_DVR_FILE_DATA();
                                            newRec.isFile = false;
                                            newRec.setFileName(rec.fileName);
                                            newRec.savedFileName = rec.savedFileName;
                                            newRec.pictureName = files[i].getName();
                                            // Times come from names shaped prefix_timestamp.ext
                                            // with a fourteen-digit yyyyMMddHHmmss timestamp. The
                                            // second branch takes names whose whole text has one
                                            // underscore when the part before the first dot does
                                            // not. Names of neither shape are skipped, and a
                                            // failed parse still adds the child with its times
                                            // unchanged.
                                            if (files[i].getName().split("\\.")[0].split("_").length == 2) {
                                                String timestamp = files[i].getName().split("\\.")[0].split("_")[1];
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                                try {
                                                    // Begin and end are the same instant, since a
                                                    // picture has no duration.
                                                    newRec.st_3_beginTime.setDate(simpleDateFormat.parse(timestamp));
                                                    newRec.st_4_endTime.setDate(simpleDateFormat.parse(timestamp));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (files[i].getName().split("_").length == 2) {
                                                String timestamp = files[i].getName().split("_")[1];
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                                try {
                                                    newRec.st_3_beginTime.setDate(simpleDateFormat.parse(timestamp));
                                                    newRec.st_4_endTime.setDate(simpleDateFormat.parse(timestamp));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                continue;
                                            }
                                            // The child's picture is already on disk, so status 3
                                            // keeps it from being downloaded again.
                                            newRec.downloadStatus = 3;
                                            dataList.add(msg.arg1 + 1, newRec);
                                            Log.e("RecordFileAdapter", "add  msg.arg1:" + msg.arg1);
                                            notifyDataSetChanged();
                                            String strPicName = newRec.savedFileName + File.separator + newRec.pictureName;
                                            /**
                                             * 显示缩略图
                                             */
                                            Bitmap bitmap = BitmapFactory.decodeFile(strPicName);
                                            // Decoding here only checks the picture: the bitmap is
                                            // not kept, getView decodes it again, and a file that
                                            // fails to decode is deleted.
                                            if (bitmap != null) {
                                                newRec.downloadStatus = 3;
                                            } else {
                                                // 缓存文件损坏清理一下
                                                FileUtils.deleteFile(strPicName);
                                            }
                                        }
                                        // The folder record is replaced by its children. The whole
                                        // list is then re-sorted by begin time, so positions after
                                        // this point move; pending loads and replies find their
                                        // records again (obj, requests).
                                        dataList.remove(msg.arg1);
                                        Collections.sort(dataList, new Comparator<H264_DVR_FILE_DATA>() {
                                            @Override
                                            public int compare(H264_DVR_FILE_DATA lhs, H264_DVR_FILE_DATA rhs) {
                                                // The Live tile (null) is now, after every recording.
                                                if (lhs == null || rhs == null) {
                                                    return lhs == rhs ? 0 : lhs == null ? 1 : -1;
                                                }
                                                // Ascending begin time, so children land among the
                                                // other recordings by when they were taken.
                                                return lhs.st_3_beginTime.getTime(0).compareTo(rhs.st_3_beginTime.getTime(0));
                                            }
                                        });
                                        notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A child picture record is checked the same way: a picture that
                                // decodes marks it present, otherwise its file is deleted.
                                if (!StringUtils2.isEmpty(rec.savedFileName)
                                        && !StringUtils2.isEmpty(rec.pictureName)) {
                                    String strPicName = rec.savedFileName + File.separator + rec.pictureName;
                                    /**
                                     * 显示缩略图
                                     */
                                    Bitmap bitmap = BitmapFactory.decodeFile(strPicName);
                                    if (bitmap != null) {
                                        rec.downloadStatus = 3;
                                    } else {
                                        // 缓存文件损坏清理一下
                                        FileUtils.deleteFile(strPicName);
                                    }
                                }
                            }
                            // Rebinds all tiles so new statuses and inserted children show.
                            notifyDataSetChanged();
                        }
                        // -1, set by loadRange, asks for a download. The record is stored in
                        // requests under the position used as sequence number, so the reply finds
                        // it even if the list has moved.
                        if (rec.downloadStatus == -1) {
                            requests.put(msg.arg1, rec);
                            // ToTimeType receives the begin time as year, month, day, hour, minute
                            // and second; the end time is built the same way.
                            int timeStart = FunSDK.ToTimeType(new int[]{rec.st_3_beginTime.st_0_year, rec.st_3_beginTime.st_1_month, rec.st_3_beginTime.st_2_day, rec.st_3_beginTime.st_4_hour, rec.st_3_beginTime.st_5_minute, rec.st_3_beginTime.st_6_second});
                            int timeEnd = FunSDK.ToTimeType(new int[]{rec.st_4_endTime.st_0_year, rec.st_4_endTime.st_1_month, rec.st_4_endTime.st_2_day, rec.st_4_endTime.st_4_hour, rec.st_4_endTime.st_5_minute, rec.st_4_endTime.st_6_second});
                            if (mediaType == 0) {
                                Log.e("RecordFileAdapter", "MEDIA_TYPE_DEVICE  msg.arg1:" + msg.arg1);
                                // The position is the sequence number echoed back as ex.seq in
                                // OnFunSDKResult; the other numbers are passed as given.
                                downloadHandle = FunSDK.DownloadRecordBImages(sdkHandle, deviceSn, channel,
                                        timeStart, timeEnd, strFileName,
                                        32, msg.arg1,
                                        6000);
                            } else if (mediaType == 1) {
                                // Cloud thumbnails use the same sequence and target path; each
                                // call replaces downloadHandle, so only the latest handle is kept
                                // for cancelling.
                                downloadHandle = CloudDirectory.DownloadThumbnailByTime(sdkHandle, deviceSn,
                                        strFileName, "Main", "MSG_ALARM_VIDEO_QUERY_REQ", channel,
                                        timeStart, timeEnd, 160, 90, 0, msg.arg1);
                            }
                        }
                    }
                    break;
                }
                // Posted by OnFunSDKResult when a download fails; the tile for ex.seq goes back to
                // the placeholder.
                case 1:
                    if (area != null) {
                        area.setImageResource(R.drawable.device_list_bg_online);
                    }
                    break;
                case 2: {
                    // Example: arg1 100012 gives position 12; an out-of-range index ends here, and
                    // the Live tile only gets the placeholder.
                    int index = msg.arg1 - 100000;
                    if (dataList == null || index < 0 || index >= dataList.size()) {
                        break;
                    }
                    H264_DVR_FILE_DATA rec = dataList.get(index);
                    if (rec == null) {
                        if (area != null) {
                            area.setImageResource(R.drawable.device_list_bg_online);
                        }
                        break;
                    }
                    String strFileName = MyEyeApplication.imageCachePath + File.separator + FileNameUtils.getRecordFileName(rec, 1, true);
                    int timeStart = FunSDK.ToTimeType(new int[]{rec.st_3_beginTime.st_0_year, rec.st_3_beginTime.st_1_month, rec.st_3_beginTime.st_2_day, rec.st_3_beginTime.st_4_hour, rec.st_3_beginTime.st_5_minute, rec.st_3_beginTime.st_6_second});
                    int timeEnd = FunSDK.ToTimeType(new int[]{rec.st_4_endTime.st_0_year, rec.st_4_endTime.st_1_month, rec.st_4_endTime.st_2_day, rec.st_4_endTime.st_4_hour, rec.st_4_endTime.st_5_minute, rec.st_4_endTime.st_6_second});
                    // Only the device path downloads here. msg.arg1 keeps its 100000 offset as
                    // sequence number, and nothing is put in requests, so the matching reply
                    // branch subtracts the offset instead.
                    if (mediaType == 0) {
                        Log.e("RecordFileAdapter", "MEDIA_TYPE_DEVICE 2  msg.arg1:" + msg.arg1);
                        downloadHandle = FunSDK.DownloadRecordBImages(sdkHandle, deviceSn, channel,
                                timeStart, timeEnd, strFileName,
                                4096, msg.arg1,
                                1);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registers itself as the Gallery's selection and click listener when the container is one,
     * and registers with FunSDK so replies can arrive; onDestroy releases that registration.
     */
    public RecordFileAdapter(Context context, List<H264_DVR_FILE_DATA> dataList, View container) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
        percentStyle = new PercentStyle(Paint.Align.CENTER, 80.0f, true);
        this.container = container;
        baseSize = AppInstallUtils.dpToPx(80.0f, this.context);
        // Example: 80dp at density 3 gives baseSize 240 and focusSize (int)(1.777… × 240) = 426;
        // unselected tiles are then 319 by 180.
        focusSize = (int) ((float) 16 / 9 * baseSize);
        if (container instanceof Gallery) {
            ((Gallery) this.container).setOnItemSelectedListener(RecordFileAdapter.this);
            ((Gallery) this.container).setOnItemClickListener(RecordFileAdapter.this);
        }
        registerSdk();
    }

    /**
     * 气泡排序
     */
    public static void sortFilesByName(File[] files) {
        // Sorts in place and swaps when the left name is smaller; e.g. [a, c, b] becomes [c, b,
        // a]. A pass with no swap ends early, and arrays of zero or one item are left as they are.
        boolean done = true;
        for (int i = files.length - 1; i > 0; i--) {
            done = true;
            for (int j = 0; j < i; j++) {
                if (files[j].getName().compareTo(files[j + 1].getName()) < 0) {
                    File temp = files[j];
                    files[j] = files[j + 1];
                    files[j + 1] = temp;
                    done = false;
                }
            }
            if (done == true) {
                return;
            }
        }
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setItemClickListener(OnPlayClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setProgressListener(SquareProgressBar.a_2 listener) {
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Only stores the device and channel and rebinds; downloads already running are not touched.
     */
    public void setDevice(String sn, int channel) {
        this.deviceSn = sn;
        this.channel = channel;
        notifyDataSetChanged();
    }

    /**
     * Flips the visible tile's button value between 0 and 1 and records it so recycling keeps it;
     * a tile not on screen is not changed and nothing is recorded.
     */
    public void togglePlay(int position) {
        SquareProgressBar progressBar = (SquareProgressBar) container.findViewWithTag(position);
        if (progressBar != null) {
            int status = progressBar.getPlayBtn().getBtnValue() == 0 ? 1 : 0;
            playStates.put(position, status);
            progressBar.getPlayBtn().setBtnValue(status);
        }
    }

    /**
     * Acts only in mode 0: it shrinks the old selection and enlarges the new one, without changing
     * selectedPosition. With playing true the tile becomes playingPosition; false never clears it.
     */
    public void selectItem(int position, boolean playing, boolean loading) {
        if (mode == 0) {
            if (selectedPosition != position) {
                SquareProgressBar oldSelected = (SquareProgressBar) container.findViewWithTag(selectedPosition);
                // applyLayout returns at once when no view carries the old tag, e.g. -1 or a tile
                // scrolled away.
                applyLayout(oldSelected, selectedPosition, false, false, loading);
                /**
                 * 单选，设置了新项后，老项标题不动态显示时间
                 */
                if (selectedPosition >= 0 && selectedPosition < dataList.size()) {
                    H264_DVR_FILE_DATA rec = dataList.get(selectedPosition);
                    if (rec != null) {
                        if (oldSelected != null) {
                            oldSelected.setTitleName(rec.getStartTimeOfDay());
                        }
                    }
                }
            }
            SquareProgressBar newSelected = (SquareProgressBar) container.findViewWithTag(position);
            applyLayout(newSelected, position, true, playing, loading);
            if (playing) {
                playingPosition = position;
            }
        }
    }

    public void setTitle(int position, String title) {
        if (mode == 0) {
            SquareProgressBar area = (SquareProgressBar) container.findViewWithTag(position);
            if (area != null) {
                area.setTitleName(title);
            }
        }
    }

    /**
     * Turns SDK replies into handler messages by ex.seq and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.e("RecordFileAdapter", "msg.what" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            // This reply code posts a what-1 message so the tile for ex.seq shows the placeholder
            // again.
            case 5534:
                Message failMsg = Message.obtain();
                failMsg.what = 1;
                failMsg.arg1 = ex.seq;
                handler.sendMessage(failMsg);
                break;
            case 5536:// DOWN_RECODE_BPIC_COMPLETE
                // Device replies count only while a download handle is set. The record is found
                // through requests, so a re-sorted list still gives the right position, and an
                // unknown or already used sequence does nothing.
                if (downloadHandle != 0 && mediaType != 1) {
                    int index = requests.containsKey(ex.seq) ? dataList.indexOf(requests.remove(ex.seq)) : -1;
                    if (index >= 0) {
                        dataList.get(index).downloadStatus = 3;
                        sendLoadMessage(index);
                        Log.e("RecordFileAdapter", "DOWN_RECODE_BPIC_COMPLETE:" + ex.seq);
                    }
                }
                break;
            case 5535:
            case 6204:
                // For the cloud the record is found through requests. With mediaType 0 the
                // sequence maps straight to a position, and values outside the list are ignored.
                if (downloadHandle != 0 && mediaType == 1) {
                    int index = requests.containsKey(ex.seq) ? dataList.indexOf(requests.remove(ex.seq)) : -1;
                    if (index >= 0) {
                        dataList.get(index).downloadStatus = 3;
                        sendLoadMessage(index);
                    }
                } else if (downloadHandle != 0 && mediaType == 0) {
                    // 设备下载的序号带 100000 偏移
                    int index = ex.seq - 100000;
                    if (index >= 0 && index < dataList.size()) {
                        dataList.get(index).downloadStatus = 3;
                        sendLoadMessage(index);
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // null stands for the Live tile as well as for a missing list.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the ItemHolder kept as the view's tag. Each bound tile gets its position as an
     * Integer tag, which is how the handler, selectItem, setTitle and togglePlay find it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_download_by_file_list_new, parent, false);
            holder.setProgressBar((SquareProgressBar) convertView.findViewById(R.id.iv_file_list_image));
            holder.getProgressBar().setImageResource(R.drawable.device_list_bg_online);
            holder.getProgressBar().setClearOnHundred(true);
            holder.getProgressBar().setColor("#C9C9C9");
            holder.getProgressBar().a(false);
            holder.getProgressBar().g();
            holder.getProgressBar().j();
            holder.getProgressBar().setPercentStyle(percentStyle);
            holder.getProgressBar().setWidth(0);
            holder.getProgressBar().b();
            holder.getProgressBar().e();
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        if (dataList.size() > position) {
            H264_DVR_FILE_DATA rec = dataList.get(position);
            Bitmap bitmap = null;
            if (rec == null) {
                holder.getProgressBar().setBottomText(FunSDK.TS("Live"));
            } else {
                holder.getProgressBar().setTitleName(rec.getStartTimeOfDay());
                holder.getProgressBar().setBottomText("");
            }
            holder.getProgressBar().setTag(Integer.valueOf(position));
            // Live, folder and cloud tiles use the bitmap held for the position; device child
            // pictures are decoded from their file when it exists and is not empty.
            if (rec == null || rec.isFile || mediaType == 1) {
                bitmap = getBitmap(position);
            } else {
                String strPicName = rec.savedFileName + File.separator + rec.pictureName;
                File file = new File(strPicName);
                if (file.exists() && file.length() > 0) {
                    /**
                     * 显示缩略图
                     */
                    bitmap = BitmapFactory.decodeFile(strPicName);
                } else {
                    bitmap = getBitmap(position);
                }
            }
            if (bitmap != null) {
                holder.getProgressBar().setImageBitmap(bitmap);
            }
            // Mode 0 shows play buttons sized from selection and play state. Other modes use the
            // correct_nor and correct_sel backgrounds, restore button values from playStates (0 by
            // default) and keep the small size.
            if (mode == 0) {
                holder.getProgressBar().getPlayBtn().setBackgroundResource(R.drawable.play_back_play_sel);
                applyLayout(holder.getProgressBar(), position, selectedPosition == position, playingPosition == position, false);
            } else {
                holder.getProgressBar().getPlayBtn().setNormalBg(R.drawable.correct_nor);
                holder.getProgressBar().getPlayBtn().setSelectedBg(R.drawable.correct_sel);
                if (playStates.containsKey(position)) {
                    holder.getProgressBar().getPlayBtn().setBtnValue(playStates.get(position));
                } else {
                    holder.getProgressBar().getPlayBtn().setBtnValue(0);
                }
                applyLayout(holder.getProgressBar(), position, false, false, false);
            }
        } else {
            // A position past the end of the list gets the small unselected layout and no content.
            applyLayout(holder.getProgressBar(), 0, false, false, false);
        }
        return convertView;
    }

    /**
     * Releases the handle from registerSdk; running downloads are cancelled only by stopPlayback.
     */
    public void onDestroy() {
        if (sdkHandle != 0) {
            FunSDK.UnRegUser(sdkHandle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the tile already playing reports play false and changes nothing else. Any other
        // tile is reported with play true before being selected as playing.
        boolean isPlay = playingPosition != position;
        if (itemClickListener != null) {
            itemClickListener.onItemClicked(view, position, isPlay);
        }
        if (isPlay) {
            selectItem(position, true, false);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The outer listener hears of every selection, repeated or not.
        if (selectedPosition != position) {
            selectItem(position, playingPosition == position, false);
            updateWindow(position);
            selectedPosition = position;
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    /**
     * Selected tiles get focusSize by baseSize and others three quarters of each. Nothing changes
     * without a bar and its layout params, and requestLayout applies the new size.
     */
    public final void applyLayout(SquareProgressBar bar, int position, boolean selected, boolean playing, boolean loading) {
        if (bar == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (selected) {
            layoutParams.width = focusSize;
            layoutParams.height = baseSize;
        } else {
            layoutParams.width = focusSize * 3 / 4;
            layoutParams.height = baseSize * 3 / 4;
            bar.b();
            bar.e();
        }
        if (playing) {
            bar.d();
        } else {
            bar.i();
        }
        if (loading) {
            bar.h();
        }
        bar.requestLayout();
    }

    /**
     * Shrinks the selected tile and cancels the current download on the side given by mediaType.
     * Clearing the handle makes later download replies be ignored. It then forgets the playing
     * tile and the thumbnail cache, while selectedPosition keeps its value.
     */
    public void stopPlayback() {
        applyLayout((SquareProgressBar) container.findViewWithTag(selectedPosition), selectedPosition, false, false, false);
        if (downloadHandle != 0) {
            if (mediaType == 0) {
                FunSDK.CancelDownloadRecordImage(deviceSn, downloadHandle);
            } else if (mediaType == 1) {
                CloudDirectory.StopDownloadThumbnail();
            }
            downloadHandle = 0;
        }
        playingPosition = -1;
        clearBitmaps();// 清理缩略图缓存
    }

    public int getMode() {
        return mode;
    }

    public final void registerSdk() {
        // The returned handle identifies this adapter in every download call and routes replies to
        // OnFunSDKResult; playStates is replaced, not cleared.
        sdkHandle = FunSDK.RegUser(this);
        this.playStates = new HashMap<>();
    }

    /**
     * 发送加载指定位置缩略图的消息
     *
     * @param position 列表位置
     */
    public final void sendLoadMessage(int position) {
        // The record goes along in obj so the handler can find its current position; positions
        // outside the list send nothing.
        if (position >= 0 && position < dataList.size()) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = position;
            msg.obj = dataList.get(position);
            handler.sendMessage(msg);
        }
    }

    // only be used in auto scroll mode
    public final void loadRange(int start, int count) {
        // Sets status -1 on every record in the range to force a fresh download. Cloud loads are
        // posted in ascending order, device loads from the end of the range down, and positions
        // past the list end are skipped.
        if (mediaType == 1) {
            for (int i = start; i < start + count; i++) {
                if (i < dataList.size()) {
                    // The Live tile (null) has no thumbnail to fetch; its load shows the placeholder.
                    if (dataList.get(i) != null) {
                        dataList.get(i).downloadStatus = -1;
                    }
                    sendLoadMessage(i);
                }
            }
        } else {
            for (int i = start + count - 1; i >= start; i--) {
                if (i < dataList.size()) {
                    if (dataList.get(i) != null) {
                        dataList.get(i).downloadStatus = -1;
                    }
                    sendLoadMessage(i);
                    System.out.println("loadBitmp--------->" + i);
                }
            }
        }
    }

    // only be used in auto scroll mode
    public void updateWindow(int newPosition) {
        // Centres a window of windowSize tiles on newPosition. Example: windowSize 12 at position
        // 3 gives start -3, so loading starts at 0 with 12/2 + 1 = 7 tiles; position 10 gives
        // start 4 and 12 tiles.
        if (!autoScroll) {
            return;
        }
        visibleStart = newPosition - windowSize / 2;
        if (visibleStart >= 0) {
            visibleCount = windowSize;
        } else {
            visibleCount = windowSize / 2 + 1;
            visibleStart = 0;
        }
        // loadRange runs on the TaskExecutor and reads visibleStart and visibleCount only when it
        // starts, so a later updateWindow can change them first.
        Thread delayLoadThread = new Thread() {
            @Override
            public void run() {
                loadRange(visibleStart, visibleCount);
                super.run();
            }
        };
        TaskExecutor.getInstance().execute(delayLoadThread);

    }

    // only be used in auto scroll mode
    public void computeWindowSize(int containerWidth) {
        // Example: a 1080-pixel container with focusSize 426 gives 1080 / 426 = 2, plus 10, so 12.
        windowSize = containerWidth / focusSize + 10;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Holds the tile bar of one inflated item, stored as the item view's tag by getView.
     */
    public class ItemHolder {
        public SquareProgressBar progressBar;

        public SquareProgressBar getProgressBar() {
            return progressBar;
        }

        public SquareProgressBar setProgressBar(SquareProgressBar progressBar) {
            this.progressBar = progressBar;
            return progressBar;
        }

    }

    /**
     * Told of each click with whether that tile should start playing.
     */
    public interface OnPlayClickListener {
        void onItemClicked(View v, int position, boolean play);
    }

}
