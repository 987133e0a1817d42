/*
 * Drives an alarm-message screen for one device channel: it searches the alarm server day by day,
 * groups results by date, flattens them into a filtered list for the view, deletes alarms, plays
 * the matching cloud video and queues downloads. Searches run from a queue of days built by
 * loadAlarmsForDate. Each FunSDK result arrives in OnFunSDKResult, which pages within a day, moves
 * to the earlier day or calls finishSearch. alarmGroups holds the raw grouped data, and
 * refreshAlarms builds alarmItems from it. Low-power devices are woken through idrDevice before
 * SystemInfo and channel names are fetched, then logged out; the constructor registers with FunSDK
 * and EventBus, and release undoes both.
 */
package app.alarm.picvideo.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.data.ByteUtils;
import app.core.common.DateUtils;
import app.DeviceManager;
import app.alarm.callback.AlarmView;
import app.listener.PresenterCallback;
import app.dialog.DialogUtils;
import app.device.DeviceCallback;
import app.main.core.download.DownloadEvent;
import app.main.core.event.utils.AlarmEventUtils;
import app.callback.Callback2;
import app.callback.DeviceAbilityManager;
import app.main.core.player.cloud.CloudMediaPlayer;
import app.main.core.player.cloud.callback.CloudMediaCallback;
import app.main.core.player.cloud.listener.CloudPlayListener;
import app.main.core.player.cloud.record.RecordLength;
import app.statistics.StatisticsManager;
import app.core.main.utils.AlarmEventText;
import app.util.AppPrefs;
import app.core.main.utils.CacheStore;
import app.main.core.utils.FileUtils;
import app.core.ui.text.StringUtils2;
import app.sdk.device.idr.utils.DeviceTypeUtils;
import app.sdk.device.idr.wakeup.IdrDevice;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SystemInfoBean;
import com.lib.bean.alarm.AlarmGroup;
import com.lib.bean.alarm.AlarmPicVideoInfo;
import com.lib.bean.alarm.SearchAlarmInfo;
import com.lib.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.entity.AlarmInfo;
import com.lib.entity.DownloadInfo;
import com.lib.sdk.entity.H264_DVR_FILE_DATA;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.entity.SDK_ChannelNameConfigAll;
import com.mobile.myeye.mainpage.mainalarm.view.DownloadTaskActivity;
import com.mobile.myeye.service.DownLoadService;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements four callback interfaces, so FunSDK results and the cloud player's file, state and
 * play callbacks all land on this one object and share its fields.
 */
public class AlarmPicVideoPresenter implements IFunSDKResult, CloudMediaCallback, CloudPlayListener, PresenterCallback {
    /** 解析好的视频列表数据 */
    public List<AlarmPicVideoInfo> alarmItems;
    /** 云视频播放器 */
    public CloudMediaPlayer cloudPlayer;
    /** 搜索下一天警报信息请求队列 */
    public Queue<SearchAlarmInfo> searchQueue;
    /** 实际按日期归组后的警报视频原始数据 */
    public List<AlarmGroup> alarmGroups;
    /**
     * Number of days searched back from selectedDate, counting selectedDate itself; the default 7
     * queues the selected day and the six before it.
     */
    public int searchDays = 7;
    /**
     * Channel number written into every alarm search request, and used as the download channel
     * when a file carries a negative one.
     */
    public int channel;
    /**
     * Wake-up connection for a low-power device, created in loadDeviceInfo and logged out and
     * destroyed once SystemInfo or channel names have been handled, or in release.
     */
    public IdrDevice idrDevice;
    public String devId;
    /**
     * Alarm start time the screen was opened on; findSelectedIndex matches list items against it
     * by string equality.
     */
    public String selectedTime;
    /** 当前播放文件 **/
    public CloudMediaFileInfoBean currentFile;
    /** 当前播放时间 **/
    public String playTime;
    /** 已下载文件路径 **/
    public String downloadPath;
    /** 警报类型 **/
    public String eventType;
    /**
     * Semicolon-joined ids of the batch last sent by deleteSelected; the delete-success branch
     * removes exactly these ids from the local data.
     */
    public String deleteIds;
    /**
     * True while a multi-select delete runs in batches; deleteAlarm clears it so that a success
     * result takes the single-delete path instead.
     */
    public boolean deleting;
    /**
     * Item sent by deleteAlarm and removed from its group by removeDeletedAlarm after the server
     * confirms; deleteSelected clears it so that the end of a batch run removes nothing extra.
     */
    public AlarmPicVideoInfo pendingDelete;
    /**
     * Set from whether the ability map loaded; when false only the one-day search of
     * searchTodayAlarms runs, and its results never trigger paging.
     */
    public boolean canSearch;
    /**
     * True from the moment a search request is sent until finishSearch or an error clears it;
     * onScrollLoadMore checks it so that no second request is sent while one is pending.
     */
    public boolean searching;
    public DeviceAbilityManager configManager;
    /**
     * Last day of the search range; each queued day is stored as an offset from it.
     */
    public Calendar selectedDate;
    /** FunSDK 事件监听ID */
    public int funSdkHandle;
    /** 委托现实接口 */
    public AlarmView view;

    /**
     * 处理 FunSDK 各接口的返回结果
     * @param msg what 为接口对应消息，arg1 为状态码
     * @param msgContent 消息体
     * @return 0
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is an error code for the request named by what; each branch below
        // decides whether searching goes on.
        if (msg.arg1 < 0) {
            // Failures of the channel-name request (5100) are dropped without being reported.
            if (msg.what == 5100) {
                return 0;
            }
            // For this code, the head day is dropped from the queue as if it had returned nothing,
            // and the next earlier day is tried.
            if (msg.arg1 == -222400) {
                searchQueue.poll();
                // With nothing found yet, the next queued day is searched; the user sees the
                // not-found toast only when the queue is also exhausted.
                if (!hasAlarms()) {
                    if (!searchNextFromQueue()) {
                        Toast.makeText(view.getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"),
                                Toast.LENGTH_SHORT).show();
                        finishSearch();
                    }
                } else if (!canLoadMore() || !searchNextFromQueue()) {
                    finishSearch();
                }
            } else if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                // These two codes stop the search and show the device password dialog.
                searching = false;
                int qstID = AppPrefs.getInstance(view.getContext()).getInt(devId + "QuestionORVerifyQRCode", -1);
                boolean isInfoValid = qstID == 1 || qstID > 2;
                boolean isShow = idrDevice == null && isInfoValid;
                // The dialog gets the stored device info and the request's seq. Its callback does
                // not look at the result value: it always shows the spinner and reruns
                // loadDeviceInfo.
                DialogUtils.showDevicePasswordDialog(ActivityUtils.getCurrentActivity(),
                        DeviceManager.getInstance().getDeviceInfo(devId), msgContent.seq, new DeviceCallback() {
                            @Override
                            public void onResult(int result) {
                                view.onSearching(true);
                                loadDeviceInfo();
                            }
                        });
                // Returns early, so this error is not passed to ErrorReporter.
                return 0;
            } else {
                // A failed delete is reported to the view. Any other failure ends searching, and a
                // failed SystemInfo request also tells the view that the device check failed,
                // passing this code.
                if (msg.what == 6012) {
                    view.onDeleteResult(false);
                } else {
                    searching = false;
                    if (StringUtils2.isEqual(msgContent.str, "SystemInfo")) {
                        view.onDeviceChecked(false, msg.arg1);
                    }
                }
                ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
            }
            return 0;
        }
        switch (msg.what) {
            case 5100: // 获取通道名称
                // The parsed names take their channel count from arg1. They are merged into the
                // cached map under "ChannelFile", keyed by device id, so entries for other devices
                // are kept.
                if (msgContent.pData != null) {
                    SDK_ChannelNameConfigAll channelNames = DeviceManager.getInstance().parseChannelNames(msgContent.pData);
                    channelNames.nChnCount = msg.arg1;
                    HashMap<String, SDK_ChannelNameConfigAll> map;
                    if (CacheStore.contains(view.getContext(), "ChannelFile")) {
                        map = (HashMap<String, SDK_ChannelNameConfigAll>) CacheStore.get(view.getContext(), "ChannelFile");
                        if (map == null) {
                            map = new HashMap<>();
                        }
                    } else {
                        map = new HashMap<>();
                    }
                    map.put(devId, channelNames);
                    CacheStore.put(view.getContext(), map, "ChannelFile");
                    final AppPrefs prefs = AppPrefs.getInstance(view.getContext());
                    // More than one channel marks the device as multi-channel in preferences; for
                    // example, arg1 of 4 stores true and 1 stores false.
                    prefs.putBoolean("is_nvr_or_dvr" + devId, channelNames.nChnCount > 1);

                    // In this class channel names are requested only after SystemInfo, so the
                    // wake-up connection is now logged out, announced on EventBus with state 10004
                    // and dropped.
                    if (idrDevice != null) {
                        DeviceTypeUtils.clearDevice(idrDevice.getDevId());
                        FunSDK.DevLogout(funSdkHandle, idrDevice.getDevId(), 0);
                        EventBus.getDefault().post(new IDRStateResult(idrDevice.getDevId(), 10004));
                        idrDevice.destroy();
                        idrDevice = null;
                    }
                }
                return 0;
            case 5128: {
                if ("SystemInfo".equals(msgContent.str)) {// 获取软硬件版本信息
                    HandleConfigData<SystemInfoBean> cfg = new HandleConfigData<>();
                    // SystemInfo arrives as JSON bytes. When it parses, the hardware and software
                    // versions are stored by serial number in DeviceManager and in preferences.
                    if (msgContent.pData != null && cfg.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                        SystemInfoBean systemInfoBean = cfg.getObj();
                        if (systemInfoBean != null) {
                            String hardWare = systemInfoBean.getHardWare();// 获取硬件版本
                            String software = systemInfoBean.getSoftWareVersion();// 获取软件版本
                            DeviceManager.getInstance().putSystemInfo(systemInfoBean.getSerialNo(), systemInfoBean);
                            AppPrefs.getInstance(view.getContext()).putString("device_hardware" + systemInfoBean.getSerialNo(), hardWare);
                            AppPrefs.getInstance(view.getContext()).putString("device_software" + systemInfoBean.getSerialNo(), software);
                        }
                    }
                    // The check is reported as successful even when the JSON did not parse.
                    view.onDeviceChecked(true, 0);
                    final HashMap<String, SDK_ChannelNameConfigAll> map = (HashMap<String, SDK_ChannelNameConfigAll>)
                            CacheStore.get(view.getContext(), "ChannelFile");
                    // Without cached names for this device, a channel-name request is sent and the
                    // wake-up connection is released later in the 5100 branch; otherwise it is
                    // released here.
                    if (map == null || map.get(devId) == null) {
                        FunSDK.DevGetChnName(funSdkHandle, devId, "", "", 0);
                    } else {
                        if (idrDevice != null) {
                            DeviceTypeUtils.clearDevice(idrDevice.getDevId());
                            FunSDK.DevLogout(funSdkHandle, idrDevice.getDevId(), 0);
                            EventBus.getDefault().post(new IDRStateResult(idrDevice.getDevId(), 10004));
                            idrDevice.destroy();
                            idrDevice = null;
                        }
                    }
                }
                return 0;
            }
            case 6003:// 报警请求结果，搜索文件
                Log.e("xlt", "MC_SearchAlarmInfo:" + msgContent.arg3);
                // The alarm count arrives in arg3, the raw alarm strings in pData and the search
                // flag in seq.
                onAlarmSearchResult(msgContent.arg3, msgContent.pData, msgContent.seq);
                return 0;
            case 6012:// 删除媒体文件
            {
                // Batch delete: each confirmed id is removed from the first group holding it and
                // from alarmItems, then the next batch is sent. When none remain,
                // removeDeletedAlarm reports success.
                if (isDeleting()) {
                    if (deleteIds != null) {
                        String[] strings = deleteIds.split(";");
                        synchronized (alarmGroups) {
                            try {
                                if (alarmGroups != null && !alarmGroups.isEmpty()) {
                                    for (int j = strings.length - 1; j >= 0; j--) {
                                        for (AlarmGroup alarmGroup : alarmGroups) {
                                            if (alarmGroup == null) continue;
                                            boolean removed = false;
                                            List<AlarmInfo> infoList = alarmGroup.getInfoList();
                                            if (infoList != null) {
                                                // The break straight after each remove leaves the
                                                // for-each loop before its iterator moves over the
                                                // changed list.
                                                for (AlarmInfo alarmInfo : infoList) {
                                                    if (alarmInfo.getId().equals(strings[j])) {
                                                        infoList.remove(alarmInfo);
                                                        removed = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            // An id is removed from one group only; the outer loop
                                            // then moves on to alarmItems.
                                            if (removed) break;
                                        }
                                        for (AlarmPicVideoInfo alarmPicVideoInfo : alarmItems) {
                                            if (alarmPicVideoInfo.getAlarmInfo().getId().equals(strings[j])) {
                                                alarmItems.remove(alarmPicVideoInfo);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // deleteSelected rebuilds the batch from the items still selected. This
                        // batch's items were just removed, so it either sends up to 50 more ids or
                        // returns false.
                        if (!deleteSelected()) removeDeletedAlarm();
                        return 0;
                    }
                }
                // Single delete, or no batch ids: pendingDelete is dropped locally and success is
                // reported.
                removeDeletedAlarm();
            }
            return 0;
        }
        return 0;
    }

    /**
     * 收到搜索历史警报结果
     * @param count 历史警报数量
     */
    public final void onAlarmSearchResult(int count, byte[] byteInfo, int seq) {
        // 如果未找到警报信息
        if (count <= 0) {
            // An empty day is dropped from the queue. The next earlier day is searched only when
            // searching is allowed and fewer than 150 alarms are held.
            searchQueue.poll();
            if (canSearch) {
                if (canLoadMore()) {
                    if (!searchNextFromQueue()) finishSearch();
                } else {
                    finishSearch();
                }
            } else {
                finishSearch();
            }
            return;
        }
        // 解析警报信息
        AlarmInfo alarmInfo = parseAlarms(count, byteInfo);
        // Groups are kept newest date first. Dates compare as strings, which keeps the yyyy-MM-dd
        // prefix taken from start times in date order.
        Collections.sort(alarmGroups, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));
        if (canSearch) {
            if (alarmInfo != null) {
                // Under 150 alarms, the same day is searched again from its midnight up to one
                // second before the last parsed alarm's start time, so the next page holds that
                // day's earlier alarms.
                if (canLoadMore()) {//继续去查该时间段的数据
                    searchAlarmsBeforeTime(alarmInfo.getStartTime(), seq);
                } else {
                    // At the 150 cap, the queue head keeps one second before that start time, so a
                    // later searchNextFromQueue resumes the day where this page ended; for
                    // example, a start of 10:15:00 stores 10:14:59. If the time does not parse,
                    // the current time is used.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    try {
                        date = sdf.parse(alarmInfo.getStartTime());
                    } catch (ParseException e) {
                        Log.e("zqn", "查询报警消息时，服务器返回的时间格式不对");
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.SECOND, -1);
                    searchQueue.peek().setSearchCalendar(calendar);
                    finishSearch();
                }
            }
        } else {
            finishSearch();
        }

    }

    /**
     * 按警报类型把分组数据整理成列表数据
     * @return 列表数据，无分组数据时为 null
     */
    public final List<AlarmPicVideoInfo> refreshAlarms() {
        // alarmItems is rebuilt from scratch on every call, so its flags always match the current
        // groups and eventType.
        if (alarmGroups != null) {
            alarmItems = new ArrayList<>();
            int lastIndex = -1;
            for (int i = 0; i < alarmGroups.size(); i++) {
                AlarmGroup alarmGroup = alarmGroups.get(i);
                if (alarmGroup == null) continue;
                List<AlarmInfo> infoList = alarmGroup.getInfoList();
                if (infoList != null) {
                    // topFlag is true only for the first kept item of each date group.
                    boolean topFlag = true;
                    for (int j = 0; j < alarmGroup.getCount(); j++) {
                        AlarmInfo alarmInfo = infoList.get(j);
                        // An empty eventType keeps every alarm; otherwise matchesEventType
                        // decides.
                        if (alarmInfo != null && (matchesEventType(alarmInfo.getEvent())
                                || StringUtils2.isEmpty(eventType))) {
                            AlarmPicVideoInfo alarmPicVideoInfo = new AlarmPicVideoInfo();
                            alarmPicVideoInfo.setAlarmEvent(AlarmEventUtils.getEventName(alarmInfo.getEvent()));// 报警类型
                            alarmPicVideoInfo.setAlarmTime(alarmInfo.getStartTime());
                            alarmPicVideoInfo.setHavePic(alarmInfo.isHavePic());// 设置是否有图片
                            alarmPicVideoInfo.setHaveVideo(alarmInfo.isVideoInfo());// 是否有视频
                            alarmPicVideoInfo.setShowTopFlag(topFlag);
                            alarmPicVideoInfo.setAlarmDate(formatAlarmDate(alarmGroup.getDate()));
                            alarmPicVideoInfo.setAlarmInfo(alarmInfo);
                            alarmItems.add(alarmPicVideoInfo);
                            // lastIndex is the index in alarmItems of the most recently added item
                            // across all groups. For example, groups keeping 3 and then 2 items
                            // mark indexes 2 and 4 as bottom items.
                            lastIndex++;
                            topFlag = false;
                        }
                    }
                    // 标记当前组的最后一条
                    if (lastIndex >= 0 && lastIndex < alarmItems.size()) {
                        AlarmPicVideoInfo alarmPicVideoInfo = alarmItems.get(lastIndex);
                        if (alarmPicVideoInfo != null) {
                            alarmPicVideoInfo.setShowBottomFlag(true);
                        }
                    }
                }
            }
            return alarmItems;
        }
        return null;
    }

    /**
     * 按警报类型筛选列表，数据不足时继续搜索
     * @param eventType 警报类型
     * @return 筛选后的列表数据
     */
    public List<AlarmPicVideoInfo> filterByEventType(String eventType) {
        this.eventType = eventType;
        refreshAlarms();
        if (alarmItems != null && !alarmItems.isEmpty()) {
            // A filtered list of under 30 items pulls in the next queued day without showing the
            // spinner; for example, 12 matches sends one more day search.
            if (alarmItems.size() < 30 && searchNextFromQueue()) {
                searching = true;
            }
        } else if (searchNextFromQueue()) {
            view.onSearching(true);
            searching = true;
            return alarmItems;
        }
        view.onSearching(false);
        return alarmItems;
    }

    /**
     * 是否匹配筛选类型
     * @param eventId
     * @return
     */
    public final boolean matchesEventType(String eventId) {
        // "FaceDetect" also accepts events named "FDR"; every other type needs an exact match.
        if ("FaceDetect".equals(eventType)) {
            return StringUtils2.isEqual(eventId, eventType) || StringUtils2.isEqual(eventId, "FDR");
        } else {
            return StringUtils2.isEqual(eventId, eventType);
        }
    }

    /**
     * 解析警报信息
     * @param count 安防信息个数
     * @return 最后解析的一条警报，仅需要其 startTime
     */
    public final AlarmInfo parseAlarms(int count, byte[] byteInfo) {
        AlarmInfo alarm = null;
        String strInfo;
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        String date = "";
        // 解析接口返回的警报原始数据
        int offset = 0;
        // readString takes the start offset and writes the offset after the string into
        // offset_tmp[0], so each pass reads the next string in byteInfo.
        int[] offset_tmp = new int[1];
        for (int i = 0; i < count; i++) {
            strInfo = ByteUtils.readString(byteInfo, offset, offset_tmp);
            offset = offset_tmp[0];
            alarm = new AlarmInfo();
            // A string that fails to parse is retried with "{" prefixed; if both attempts fail,
            // the alarm is not grouped.
            if (alarm.onParse(strInfo) || alarm.onParse("{" + strInfo)) {
                // 扩展信息中带有用户数据的，不添加
                if (alarm.getExtInfo() != null) {
                    // Alarms whose extension carries non-empty user data are left out of the
                    // groups.
                    String id = alarm.getExtUserData();
                    if (id != null && id.length() > 0) {
                        continue;
                    }
                }

                // The date key is the text before the first space of the start time. When the
                // start time is empty, the previous alarm's date is reused, which starts as "".
                if (AlarmEventText.isNotEmpty(alarm.getStartTime()) && alarm.getStartTime().split(" ").length > 0) {
                    date = alarm.getStartTime().split(" ")[0];
                }

                AlarmGroup alarmGroup;
                if (alarmGroups.isEmpty()) {
                    alarmGroup = new AlarmGroup();
                    alarmGroup.setDate(date);
                    alarmGroup.getInfoList().add(alarm);
                } else {
                    boolean find = false;
                    // The alarm is appended to every group with an equal date; a new group is made
                    // only when none matches.
                    for (AlarmGroup tmpGroup : alarmGroups) {
                        if (tmpGroup.getDate().equals(date)) {
                            tmpGroup.getInfoList().add(alarm);
                            find = true;
                        }
                    }
                    if (!find) {
                        alarmGroup = new AlarmGroup();
                        alarmGroup.setDate(date);
                        alarmGroup.getInfoList().add(alarm);
                    } else {
                        alarmGroup = null;
                    }
                }
                if (alarmGroup != null && alarmGroups != null) {
                    alarmGroups.add(alarmGroup);
                }
            }
        }
        // Returns the last AlarmInfo created in the loop, whose start time onAlarmSearchResult
        // pages from; it is null only when count is 0.
        return alarm;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void onPlaybackInfo(String[] ymd, String[] hms, MsgContent msgContent) {
        // ymd and hms hold the year-month-day and hour-minute-second parts. The seconds part may
        // carry extra text after ";", which is cut off.
        if (ymd == null || ymd.length < 3 || hms == null || hms.length < 3) return;
        String[] ss = hms[2].split(";");
        if (ss != null && ss.length > 0) {
            String playTime = String.format("%s-%s-%s %s:%s:%s",
                    ymd[0], ymd[1], ymd[2], hms[0], hms[1], ss[0]);
            Calendar time = DateUtils.toCalendar(playTime);
            Calendar lastTime = DateUtils.toCalendar(this.playTime);
            // A time no later than the last recorded playTime is ignored, so progress only moves
            // forward.
            if (!StringUtils2.isEmpty(this.playTime) && time.getTimeInMillis() <= lastTime.getTimeInMillis()) return;
            if (currentFile != null) {
                Date endDate = currentFile.getEndTimeByYear();
                // Reaching the current file's end snaps playTime back to the file's start and
                // stops playback instead of reporting progress.
                if (endDate != null && time.getTimeInMillis() >= endDate.getTime()) {//要切视频
                    this.playTime = currentFile.startTime;
                    resetPlayPosition();
                    return;
                }
            }
            this.playTime = playTime;//记录当前播放的时间点
            if (currentFile == null) return;
            long startSeconds = currentFile.getStartTimeByYear().getTime() / 1000;
            long endSeconds = currentFile.getEndTimeByYear().getTime() / 1000;
            long playSeconds = time.getTimeInMillis() / 1000;
            long playedSeconds = playSeconds - startSeconds;
            // Progress is the percentage of the file played, in whole seconds; for example, start
            // 1000, end 1060 and play time 1030 give 30 seconds played and 100*30/60 = 50.
            int progress = (int) (100L * playedSeconds / (endSeconds - startSeconds));
            System.out.println("eTime:" + endSeconds + " playTime:" + playSeconds + " progress:" + progress + "mCurPlayTime:" + this.playTime);
            if (view != null) {
                view.onPlayProgress(progress, (int) playedSeconds, currentFile.getFileTimeLong());
            }
        }
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Returns the first day and selectedDate; with searchDays 7, the first day is six days before
     * selectedDate, matching the days that loadAlarmsForDate queues.
     */
    public List<Date> getSearchRange() {
        List<Date> datas = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate.getTime());
        calendar.add(Calendar.DATE, 1 - searchDays);
        datas.add(calendar.getTime());
        datas.add(selectedDate.getTime());
        return datas;
    }

    public int getSearchDays() {
        return searchDays;
    }



    /**
     * 查找已播放的点
     * @return 列表位置，播放状态为 0 时返回 -1
     */
    public int findSelectedIndex() {
        // A player in state 0 yields -1. Otherwise the result is the first item whose alarm time
        // equals selectedTime, or 0 when none matches.
        if (cloudPlayer != null && cloudPlayer.getState(0) == 0) return -1;
        if (selectedTime != null && alarmItems != null) {
            for (int i = 0; i < alarmItems.size(); i++) {
                AlarmPicVideoInfo alarmPicVideoInfo = alarmItems.get(i);
                if (alarmPicVideoInfo != null && StringUtils2.isEqual(alarmPicVideoInfo.getAlarmTime(), selectedTime)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**已下载的文件路径 包含多媒体相册视频+本地下载的视频**/
    public String getPlayFilePath() {
        String filePath = "";
        // Prefers the local copy of the first cloud file, at the "n-" plus device id path, when it
        // has a nonzero size. Otherwise it returns the path from the last download event, which
        // may be null.
        if (hasCloudFile() && cloudPlayer != null && cloudPlayer.filesBean != null) {
            List<H264_DVR_FILE_DATA> h264FileDatas = cloudPlayer.filesBean.cloudMediaInfoToH264FileData();
            if (h264FileDatas != null && !h264FileDatas.isEmpty()) {
                H264_DVR_FILE_DATA h264FileData = h264FileDatas.get(0);
                if (h264FileData != null) {
                    filePath = AlarmEventText.getFilePath("n-" + devId, h264FileData);
                    if (FileUtils.getFileSize(filePath) > 0) {
                        return filePath;
                    }
                }
            }
        }
        return downloadPath;
    }
    /**
     * 根据点开的消息定位到播放的点 更新搜索队列
     */
    public boolean selectAlarmTime(String selectedTime) {
        // selectedTime is stored even when empty; a non-empty time reloads the search range ending
        // on its day.
        this.selectedTime = selectedTime;
        if (StringUtils2.isEmpty(selectedTime)) return false;
        loadAlarmsForDate(DateUtils.toCalendar(selectedTime));
        return true;
    }

    /**
     * 初始化播放器，已存在时只更新播放设备
     * @param activity
     * @param playView
     */
    public void initPlayer(Context activity, ViewGroup playView) {
        // The player is built once, with a file bean for selectedDate and this object as its file,
        // state and play listener; later calls only point it at the current device.
        if (cloudPlayer == null) {
            cloudPlayer = new CloudMediaPlayer(activity, 1, playView, new CloudMediaFilesBean(selectedDate), devId);
            cloudPlayer.setCloudMediaCallback(this);
            cloudPlayer.setStateListener(this);
            cloudPlayer.setPlayListener(this);
            // Every gesture callback returns false. Only d reports to the view, through onVideoClicked.
            cloudPlayer.setGestureListener(new VideoWndCtrl.c_2() {
                @Override
                public boolean a(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean w(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean G(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean a0(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean M(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public boolean d(View view, MotionEvent motionEvent) {
                    if (AlarmPicVideoPresenter.this.view != null) {
                        AlarmPicVideoPresenter.this.view.onVideoClicked();
                    }
                    return false;
                }

                @Override
                public boolean A(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public void j(View view, MotionEvent motionEvent) {

                }
            });
            // Files are requested at short record length, the same value downloadFile sets on its
            // items.
            cloudPlayer.setRecordLenType(RecordLength.RECORD_LEN_SHORT);
        } else {
            cloudPlayer.setDevId(devId);
        }
    }

    /**
     * 判断是否可以加载更多
     * @return 警报总数少于 150 时为 true
     */
    public final boolean canLoadMore() {
        // No groups means nothing has loaded yet, so loading is allowed.
        if (alarmGroups == null || alarmGroups.isEmpty()) return true;
        int count = 0;
        for (AlarmGroup alarmGroup : alarmGroups) {
            if (alarmGroup != null) {
                count += alarmGroup.getCount();
            }
        }
        // For example, groups of 100 and 60 alarms give 160, which stops further paging.
        return count < 150;
    }

    /**
     * 是否正在删除
     */
    public boolean isDeleting() {
        return deleting;
    }

    /**
     * True when at least one date group exists, even if deletes have emptied its list.
     */
    public final boolean hasAlarms() {
        if (alarmGroups == null) return false;
        synchronized (alarmGroups) {
            return !alarmGroups.isEmpty();
        }
    }

    /**
     * True only when the first cloud file has already been saved locally with a nonzero size.
     */
    public boolean hasCloudFile() {
        if (cloudPlayer != null && cloudPlayer.filesBean != null) {
            List<H264_DVR_FILE_DATA> h264FileDatas = cloudPlayer.filesBean.cloudMediaInfoToH264FileData();
            if (h264FileDatas != null && !h264FileDatas.isEmpty()) {
                H264_DVR_FILE_DATA h264FileData = h264FileDatas.get(0);
                if (h264FileData != null && FileUtils.getFileSize(AlarmEventText.getFilePath("n-" + devId, h264FileData)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * 根据播放状态重新设置播放文件或重新播放
     * @return 是否已处理
     */
    public boolean refreshCloudFiles() {
        if (cloudPlayer != null) {
            int state = cloudPlayer.getState(0);
            // States 4, -1 and 16 reload the first file in the bean and play its range. States 0
            // and 1 replay window 0. Any other state, or no player, returns false.
            if (state == 4 || state == -1 || state == 16) {
                //判断还有没有符合条件的文件
                if (cloudPlayer.filesBean != null) {
                    List<CloudMediaFileInfoBean> list = cloudPlayer.filesBean.fileList;
                    if (list != null && !list.isEmpty()) {
                        currentFile = cloudPlayer.filesBean.fileList.get(0);
                        if (currentFile != null) {
                            playTime = currentFile.startTime;
                            setPlayRange(playTime, currentFile.endTime);
                        }
                    }
                }
                return true;
            } else if (state == 0 || state == 1) {
                cloudPlayer.replay(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Resumes and then stops window 0; onPlaybackInfo calls this at the end of a file.
     */
    public void resetPlayPosition() {
        if (cloudPlayer != null) {
            cloudPlayer.resumeWindow(0);
            cloudPlayer.stopMedia(0);
        }
    }

    public final void setPlayRange(String start, String end) {
        if (StringUtils2.isEmpty(start))
            return;
        Calendar calendarStart = DateUtils.toCalendar(start);
        Calendar calendarEnd = null;
        // With no end time, the range runs to 23:59:59 of selectedDate.
        if (StringUtils2.isEmpty(end)) {
            calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(selectedDate.getTime());
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarEnd.set(Calendar.MINUTE, 59);
            calendarEnd.set(Calendar.SECOND, 59);
        } else {
            calendarEnd = DateUtils.toCalendar(end);
        }
        // Calendar months are zero-based, hence MONTH + 1 in the year, month, day, hour, minute,
        // second array handed to ToTimeType.
        int nStartTime = FunSDK.ToTimeType(new int[]{calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH) + 1, calendarStart.get(Calendar.DAY_OF_MONTH), calendarStart.get(Calendar.HOUR_OF_DAY), calendarStart.get(Calendar.MINUTE), calendarStart.get(Calendar.SECOND)});
        int nEndTime = FunSDK.ToTimeType(new int[]{calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, calendarEnd.get(Calendar.DAY_OF_MONTH), calendarEnd.get(Calendar.HOUR_OF_DAY), calendarEnd.get(Calendar.MINUTE), calendarEnd.get(Calendar.SECOND)});
        cloudPlayer.playByTime(nStartTime, nEndTime);
    }

    /**
     * All search state is cleared before the asynchronous ability lookup, so the new range starts
     * with empty lists and an empty queue.
     */
    public void loadAlarmsForDate(Calendar calendar) {
        if (calendar == null) return;
        if (alarmGroups != null) alarmGroups.clear();
        if (alarmItems != null) alarmItems.clear();
        if (searchQueue != null) searchQueue.clear();
        selectedDate = calendar;
        DeviceAbilityManager.getInstance().getAbilityMap(view.getContext(), devId, false, new Callback2<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> ab) {
                if (ab == null) {
                    canSearch = false;
                }
                try {
                    // canSearch follows whether an ability map arrived at all; its contents are
                    // not checked here.
                    canSearch = ab != null;
                    if (canSearch) {
                        // Queues one entry per day from selectedDate backwards, each ending at
                        // 23:59:59 with its day offset as flag; searchDays 3 gives flags 0, -1 and
                        // -2, and a value below 1 queues nothing.
                        for (int i = 0; i >= 1 - searchDays; i--) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(selectedDate.getTime());
                            calendar.add(Calendar.DATE, i);//计算新的时间
                            calendar.set(Calendar.HOUR_OF_DAY, 23);
                            calendar.set(Calendar.MINUTE, 59);
                            calendar.set(Calendar.SECOND, 59);
                            SearchAlarmInfo searchAlarmInfo = new SearchAlarmInfo();
                            searchAlarmInfo.setSearchCalendar(calendar);
                            searchAlarmInfo.setFlag(i);
                            searchQueue.offer(searchAlarmInfo);
                        }
                        // Only the head day is searched now; later days are started from result
                        // handlers, filtering or scrolling.
                        searchNextFromQueue();
                    } else {
                        // Without abilities, only selectedDate is searched, as one whole day.
                        searchTodayAlarms();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the new day count first, because loadAlarmsForDate reads searchDays when it builds
     * the queue.
     */
    public void loadAlarmsForDays(Calendar calendar, int searchDays) {
        this.searchDays = searchDays;
        loadAlarmsForDate(calendar);
    }

    /**
     * Searches selectedDate from 00:00:00 to 23:59:59. canSearch is false on this path, so any
     * result or empty answer goes straight to finishSearch.
     */
    public final void searchTodayAlarms() {
        searching = true;
        XPMS_SEARCH_ALARMINFO_REQ xpms = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(xpms.st_00_Uuid, devId);// 设备序列号
        Calendar todayBegin = Calendar.getInstance();
        todayBegin.setTime(selectedDate.getTime());
        xpms.st_02_StarTime.st_0_year = todayBegin.get(Calendar.YEAR);         // 要查询的时间（起始时间）
        xpms.st_02_StarTime.st_1_month = todayBegin.get(Calendar.MONTH) + 1;
        xpms.st_02_StarTime.st_2_day = todayBegin.get(Calendar.DAY_OF_MONTH);
        xpms.st_02_StarTime.st_4_hour = 0;
        xpms.st_02_StarTime.st_5_minute = 0;
        xpms.st_02_StarTime.st_6_second = 0;
        xpms.st_03_EndTime.st_0_year = todayBegin.get(Calendar.YEAR);         // 要查询的时间（结束时间）
        xpms.st_03_EndTime.st_1_month = todayBegin.get(Calendar.MONTH) + 1;
        xpms.st_03_EndTime.st_2_day = todayBegin.get(Calendar.DAY_OF_MONTH);
        xpms.st_03_EndTime.st_4_hour = 23;
        xpms.st_03_EndTime.st_5_minute = 59;
        xpms.st_03_EndTime.st_6_second = 59;
        xpms.st_04_Channel = channel;//通道号

        xpms.st_06_Number = 0;
        MpsClient.SearchAlarmInfo(funSdkHandle, ByteUtils.toBytes(xpms), 0);
        Log.e("xlt", "AlarmPicVideoShowPresenter ----> SearchAlarmInfo");
    }

    /**
     * 搜索指定日期 0 点到该时间的警报
     * @return 是否已发起搜索
     */
    public final boolean searchDayAlarms(Calendar calendarSearch, int flag) {
        // Searches from midnight of the given day up to the given time itself; a queued day ending
        // at 23:59:59 covers the whole day, while a resumed head covers only up to its stored
        // second.
        if (calendarSearch == null) return false;
        Calendar dayStart = Calendar.getInstance();
        dayStart.setTime(calendarSearch.getTime());
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        Calendar searchEnd = Calendar.getInstance();
        searchEnd.setTime(calendarSearch.getTime());
        sendAlarmSearch(dayStart, searchEnd, flag);
        return true;
    }

    /**
     * 搜索当天 0 点到该时间前一秒的警报
     * @param date 时间
     * @param flag 搜索标记
     */
    public final void searchAlarmsBeforeTime(String date, int flag) {
        // The day is taken from selectedDate plus flag, not from date, so flag must be the day
        // offset of the result being paged.
        Calendar dayStart = Calendar.getInstance();
        dayStart.setTime(selectedDate.getTime());
        dayStart.add(Calendar.DATE, flag);//计算新的时间
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        XPMS_SEARCH_ALARMINFO_REQ xpms = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(xpms.st_00_Uuid, devId);// 设备序列号
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If date fails to parse, the search end becomes the current time minus one second.
        Date d = new Date();
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            Log.e("zqn", "查询报警消息时，服务器返回的时间格式不对");
            e.printStackTrace();
        }
        Calendar searchEnd = Calendar.getInstance();
        searchEnd.setTime(d);
        searchEnd.add(Calendar.SECOND, -1);
        sendAlarmSearch(dayStart, searchEnd, flag);
    }

    /**
     * 按时间段搜索警报
     * @param startTime 起始日期
     * @param endTime 结束日期
     * @param flag 搜索标记
     */
    public final void sendAlarmSearch(Calendar startTime, Calendar endTime, int flag) {
        // searching is set before sending. flag is passed as the request's last argument, and the
        // 6003 branch hands the result's seq to onAlarmSearchResult as the flag for paging.
        searching = true;
        XPMS_SEARCH_ALARMINFO_REQ xpms = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(xpms.st_00_Uuid, devId);// 设备序列号
        xpms.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);         // 要查询的时间（起始时间）
        xpms.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
        xpms.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);
        xpms.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
        xpms.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
        xpms.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);
        xpms.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);         // 要查询的时间（结束时间）
        xpms.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        xpms.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
        xpms.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        xpms.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        xpms.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);
        xpms.st_04_Channel = channel;//通道号
        xpms.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(funSdkHandle, ByteUtils.toBytes(xpms), flag);
        Log.e("xlt", "AlarmPicVideoShowPresenter ----> SearchAlarmInfoByTime");
    }

    /**
     * 搜索队列中下一天的数据
     * @return 是否已发起搜索
     */
    public final boolean searchNextFromQueue() {
        // Peeks without removing. The head stays queued until an empty result or the -222400 error
        // polls it, so repeated calls search the same day again.
        if (searchQueue == null || searchQueue.isEmpty())
            return false;
        synchronized (searchQueue) {
            SearchAlarmInfo searchAlarmInfo = searchQueue.peek();
            return searchAlarmInfo != null && searchDayAlarms(searchAlarmInfo.getSearchCalendar(), searchAlarmInfo.getFlag());
        }
    }

    public void setPlayPosition(String time) {
        if (StringUtils2.isEmpty(time)) return;
        playTime = time;
        // The file search window runs from 5 seconds before to 10 seconds after time; for example,
        // 12:00:00 searches 11:59:55 to 12:00:10, and onCloudFileChanged then picks the file
        // containing playTime.
        Calendar calendar_1 = DateUtils.toCalendar(time);
        if (calendar_1 == null) return;
        Calendar calendar_2 = (Calendar) calendar_1.clone();//克隆
        calendar_1.add(Calendar.SECOND, -5);
        calendar_2.add(Calendar.SECOND, 10);

        int nStartTime = FunSDK.ToTimeType(new int[]{calendar_1.get(Calendar.YEAR),
                calendar_1.get(Calendar.MONTH) + 1,
                calendar_1.get(Calendar.DAY_OF_MONTH),
                calendar_1.get(Calendar.HOUR_OF_DAY),
                calendar_1.get(Calendar.MINUTE),
                calendar_1.get(Calendar.SECOND)});
        int nEndTime = FunSDK.ToTimeType(new int[]{calendar_2.get(Calendar.YEAR),
                calendar_2.get(Calendar.MONTH) + 1,
                calendar_2.get(Calendar.DAY_OF_MONTH),
                calendar_2.get(Calendar.HOUR_OF_DAY),
                calendar_2.get(Calendar.MINUTE),
                calendar_2.get(Calendar.SECOND)});
        cloudPlayer.searchByTime(nStartTime, nEndTime);
    }

    /**
     * cloudPlayer is used without a null check, so initPlayer must have run first.
     */
    public void seekTo(int position) {
        cloudPlayer.seekTo(position);
    }


    @Override
    public void onCloudFileChanged(Object fileData, int type) {

        // After a file search, the file containing playTime becomes currentFile, playTime snaps to
        // its start and that file's range plays. An empty list reports state -1 to the view.
        if (cloudPlayer != null && cloudPlayer.filesBean != null) {
            List<CloudMediaFileInfoBean> list = cloudPlayer.filesBean.fileList;
            if (list != null && !list.isEmpty()) {
                currentFile = cloudPlayer.filesBean.getContain(playTime);
                if (currentFile != null) {
                    playTime = currentFile.startTime;
                    setPlayRange(playTime, currentFile.endTime);
                    view.onPlayStarted();
                }
            } else {
                if (view != null) {
                    view.onPlayStateChanged(-1);
                }
            }
        } else {
            if (view != null) {
                view.onPlayStateChanged(-1);
            }
        }
    }


    @Override
    public void onStateChanged(int kind, int index, int state) {
        // The view is given the state read back from the player for index, not the state argument.
        if (view != null) {
            view.onPlayStateChanged(cloudPlayer.getState(index));
        }
        // When the state is 16, the play time returns to the current file's start.
        if (state == 16 && currentFile != null) {
            playTime = currentFile.startTime;
        }
    }

    @Override
    public void onPlayFailed(Message msg, MsgContent msgContent) {
        // A failed play is reported with the same -1 state as an empty file list.
        if (view != null) {
            view.onPlayStateChanged(-1);
        }
    }

    /**
     * 播放状态为 0 时按方向切换播放
     * @return 是否已处理
     */
    public boolean applyPlayDirection(boolean plus) {
        // Only state 0 allows stepping forward or backward; any other state leaves the player
        // untouched and returns false.
        if (cloudPlayer != null && cloudPlayer.getState(0) == 0) {
            if (plus) {
                cloudPlayer.playForward(0);
            } else {
                cloudPlayer.playBackward(0);
            }
            return true;
        }
        return false;
    }

    /**
     * 列表滚动过半时继续加载
     * @param position
     */
    public void onScrollLoadMore(int position) {
        if (alarmItems != null && !alarmItems.isEmpty()) {
            if (searching) return;
            // For example, with 40 items, position 21 starts the next day search and position 20
            // does not.
            if (position > alarmItems.size() / 2) {
                searchNextFromQueue();
            }
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDevId(String devId) {
        this.devId = devId;
        // Without a view, only the id is stored; the config load, ability check and player update
        // are skipped.
        if (view == null) return;
        AlarmEventUtils.loadDeviceConfig(view.getContext(), devId, false);

        configManager.getAbilityMap(view.getContext(), devId, false, new Callback2<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> ab) {
                if (ab == null) return;
                // Missing keys count as false. A missing expiration key or a non-numeric value
                // ends in the catch, and no expiry is shown.
                try {
                    boolean isSupport = ab.containsKey("xmc.service.support") ? (boolean) ab.get("xmc.service.support") : false;
                    boolean isEnabled = ab.containsKey("xmc.css.vid.enable") ? (boolean) ab.get("xmc.css.vid.enable") : false;
                    boolean isNormal = ab.containsKey("xmc.css.vid.normal") ? (boolean) ab.get("xmc.css.vid.normal") : false;
                    // The view hears of expiry when the service is supported but not normal, or
                    // when it is enabled and its expiration time in seconds is not after now.
                    if (isSupport && !isNormal) {
                        //提示过期，需要刷新
                        view.onCloudExpired();
                    } else if (isEnabled) {
                        // For example, an expiration equal to the current seconds gives 0, which
                        // counts as expired.
                        if (Long.parseLong(ab.get("xmc.css.vid.expirationtime").toString()) - System.currentTimeMillis() / 1000 <= 0) {
                            //提示过期，需要刷新
                            view.onCloudExpired();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (cloudPlayer != null) {
            cloudPlayer.setDevId(devId);//播放源
        }
    }

    /**
     * Only stores the values; a search starts only through loadAlarmsForDate.
     */
    public void setSearchDate(Calendar selectedDate, int searchDays) {
        this.selectedDate = selectedDate;
        this.searchDays = searchDays;
    }

    @Subscribe
    public void receiveEventBusDownloadInfo(DownloadEvent event) {
        // Delivered because the constructor registers with EventBus. State 3, the completed state
        // that downloadFile also sets, records a statistics event.
        if (event != null) {
            if (view != null) {
                view.onDownloadStateChanged(event.getState(), event.getPath());
                if (event.getState() == 3) {
                    StatisticsManager.getInstance().recordEvent(1, event.getPath());
                }
                // The latest event's path becomes downloadPath whatever its state; getPlayFilePath
                // falls back to it.
                downloadPath = event.getPath();
            }
        }
    }

    /**
     * 释放设备连接、FunSDK 句柄和播放器
     */
    public void release() {
        // Logs the woken device out first, then unregisters the FunSDK handle so no further
        // results arrive, stops the player, leaves EventBus and destroys the player.
        if (idrDevice != null) {
            DeviceTypeUtils.clearDevice(getDeviceId());
            FunSDK.DevLogout(funSdkHandle, getDeviceId(), 0);
            EventBus.getDefault().post(new IDRStateResult(getDeviceId(), 10004));
            idrDevice.destroy();
        }
        FunSDK.UnRegUser(funSdkHandle);
        releasePlayer();
        EventBus.getDefault().unregister(this);
        if (cloudPlayer != null) {
            cloudPlayer.onDestroy();
        }
    }


    public final void finishSearch() {
        // Clears searching and tells the view whether any date group exists.
        searching = false;
        view.onSearchFinished(hasAlarms());
    }
    /**删除已勾选的警报，每次最多 50 条**/
    public boolean deleteSelected() {
        // Walks alarmItems from the end and collects selected ids, each followed by ";", stopping
        // at 50. For example, selected items a then b give "b;a;", and split in the 6012 branch
        // drops the trailing empty part.
        deleting = true;
        synchronized (alarmGroups) {
            StringBuffer sb = new StringBuffer();
            int count = 0;
            for (int i = alarmItems.size() - 1; i >= 0; i--) {
                AlarmPicVideoInfo alarmPicVideoInfo = alarmItems.get(i);
                if (alarmPicVideoInfo.isSelect()) {
                    sb.append(alarmPicVideoInfo.getAlarmInfo().getId());
                    sb.append(";");
                    count += 1;
                }
                if (count == 50) {
                    break;
                }
            }
            if (sb.length() > 0) {
                // Clearing pendingDelete means the removeDeletedAlarm call at the end of the batch
                // run removes nothing extra.
                pendingDelete = null;//先置空
                deleteIds = sb.toString();
                MpsClient.DeleteMediaFile(funSdkHandle, devId, "MSG", sb.toString(), 0);
                return true;
            }
        }
        return false;
    }

    public final void removeDeletedAlarm() {
        synchronized (alarmGroups) {
            try {
                // Removes pendingDelete's AlarmInfo from the first group holding it; alarmItems is
                // left as it is.
                if (pendingDelete != null && alarmGroups != null && !alarmGroups.isEmpty()) {
                    for (AlarmGroup alarmGroup : alarmGroups) {
                        if (alarmGroup != null && alarmGroup.getInfoList() != null) {
                            List<AlarmInfo> infoList = alarmGroup.getInfoList();
                            if (infoList.contains(pendingDelete.getAlarmInfo())) {
                                infoList.remove(pendingDelete.getAlarmInfo());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Success is reported even when nothing was found to remove.
        view.onDeleteResult(true);
    }

    /** 删除一个警报并更新数据*/
    public void deleteAlarm(AlarmPicVideoInfo alarmInfo) {
        // Clearing deleting routes the 6012 success result to removeDeletedAlarm rather than the
        // batch path.
        deleting = false;
        synchronized (alarmGroups) {
            try {
                if (alarmInfo != null && alarmInfo.getAlarmInfo() != null) {
                    pendingDelete = alarmInfo;
                    MpsClient.DeleteMediaFile(funSdkHandle, devId, "MSG", alarmInfo.getAlarmInfo().getId(), 0);
                } else {
                    view.onDeleteResult(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.onDeleteResult(false);
            }
        }
    }

    public AlarmPicVideoPresenter(AlarmView view) {
        this.view = view;
        // GetId registers this object as the receiver of OnFunSDKResult and returns the handle
        // that every request here uses.
        funSdkHandle = FunSDK.GetId(funSdkHandle, this);//获得sdk操作的唯一标识符
        selectedDate = Calendar.getInstance();
        configManager = DeviceAbilityManager.getInstance();
        // The deque is used first-in first-out, so days offered newest first are searched newest
        // first.
        searchQueue = new LinkedBlockingDeque<>();//警报数据队列
        // Registration lets receiveEventBusDownloadInfo get download events; release unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    public void releasePlayer() {
        if (cloudPlayer != null) {
            // Unlike resetPlayPosition, this stops every window.
            cloudPlayer.resumeWindow(0);
            cloudPlayer.stopAll();
        }
    }


    /**
     * 下载文件并更新队列和发送到服务
     * @param item
     */
    public final void downloadFile(H264_DVR_FILE_DATA item) {
        String playFilePath = AlarmEventText.getFilePath("n-" + devId, item);
        DownloadInfo<H264_DVR_FILE_DATA> downloadInfo = null;
        List<DownloadInfo> list = DeviceManager.getInstance().getDownloadList();
        // A file already on disk is added to the task list as finished, with state 3 and progress
        // 100, without starting the service, unless a task for that path is already listed.
        if (FileUtils.getFileSize(playFilePath) > 0) {//已下载完成
            int fileIndex = DownloadTaskActivity.findTaskIndex(playFilePath);//检查是否已在下载任务列表中
            if (fileIndex != -1) {
                return;
            }
            //只添加到队列
            item.downloadStatus = 3;
            item.setRecordLenType(RecordLength.RECORD_LEN_SHORT);//短视频
            downloadInfo = new DownloadInfo<H264_DVR_FILE_DATA>(0, devId, item);
            downloadInfo.setDownloadState(3);
            downloadInfo.setFileName(playFilePath);
            downloadInfo.setProgress(100);//全部下载完成
        } else {
            // Otherwise any listed task for the path is removed, and a fresh task is handed to
            // DownLoadService and added to the list.
            int fileIndex = DownloadTaskActivity.findTaskIndex(playFilePath);//检查是否已在下载任务列表中
            if (fileIndex != -1 && list != null) {
                list.remove(fileIndex);
            }
            item.downloadStatus = -1;
            item.setRecordLenType(RecordLength.RECORD_LEN_SHORT);//短视频
            downloadInfo = new DownloadInfo<H264_DVR_FILE_DATA>(0, devId, item);
            downloadInfo.setFileName(playFilePath);
            // A negative channel on the item falls back to the presenter's channel.
            downloadInfo.setChnId(item.channel >= 0 ? item.channel : channel);

            Intent intent = new Intent(view.getContext(), DownLoadService.class);
            intent.putExtra("download_info", downloadInfo);
            view.getContext().startService(intent);//通过startService启动服务
        }
        if (list != null) {
            list.add(downloadInfo);
        }
    }

    /**
     * 下载当前云视频文件
     * @return 是否已开始处理
     */
    public boolean downloadCurrent(int channel) {
        if (cloudPlayer != null && cloudPlayer.filesBean != null) {
            List<H264_DVR_FILE_DATA> h264FileDatas = cloudPlayer.filesBean.cloudMediaInfoToH264FileData();
            if (h264FileDatas != null && !h264FileDatas.isEmpty()) {
                H264_DVR_FILE_DATA h264FileData = h264FileDatas.get(0);
                if (h264FileData != null) {
                    // The caller's channel replaces the one on the first cloud file before it is
                    // downloaded.
                    h264FileData.channel = channel;
                    downloadFile(h264FileData);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得设备id
     * @return
     */
    public String getDeviceId() {
        return devId;
    }

    //格式化警报日期（今天/昨天）
    public final String formatAlarmDate(String date) {
        // Both sides have seconds, milliseconds and the 12-hour field zeroed before the difference
        // is taken in seconds.
        Calendar calendar = DateUtils.toCalendar(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR, 0);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.set(Calendar.SECOND, 0);
        calendarNow.set(Calendar.MILLISECOND, 0);
        calendarNow.set(Calendar.HOUR, 0);
        long diff = (calendarNow.getTimeInMillis() - calendar.getTimeInMillis()) / 1000;
        // Under 86400 seconds gives the "today" text and under 172800 gives "Yesterday"; anything
        // else returns date unchanged.
        if (diff < 24 * 3600) {
            return FunSDK.TS("today");
        } else if (diff < 48 * 3600) {
            return FunSDK.TS("Yesterday");
        } else {
            return date;
        }
    }

    /**
     * 检查设备并获取设备信息
     */
    public void loadDeviceInfo() {
        // A device not in DeviceManager passes the check at once with code 0.
        if (DeviceManager.getInstance().containsDevice(view.getContext(), getDeviceId())) {
            SDBDeviceInfo devInfo = DeviceManager.getInstance().getDeviceInfo(getDeviceId());
            // Low-power devices report -1 while already waking and -2 when offline; otherwise they
            // are woken, and sysInfoCallback then requests SystemInfo.
            if (devInfo != null && DeviceTypeUtils.isLowPowerDevice(devInfo.st_7_nType)) {
                if (IdrDevice.isWakingUp(getDeviceId())) {
                    view.onDeviceChecked(false, -1);
                } else if (!devInfo.isOnline) {
                    // 设备不在线
                    view.onDeviceChecked(false, -2);
                } else {
                    // An existing wake connection is reused only for the same device id; one for
                    // another device is logged out and destroyed first.
                    if (idrDevice == null || !idrDevice.getDevId().equals(getDeviceId())) {
                        if (idrDevice != null) {
                            DeviceTypeUtils.clearDevice(idrDevice.getDevId());
                            FunSDK.DevLogout(funSdkHandle, idrDevice.getDevId(), 0);
                            EventBus.getDefault().post(new IDRStateResult(idrDevice.getDevId(), 10004));
                            idrDevice.destroy();
                        }
                        idrDevice = new IdrDevice(view.getContext(), 21, devInfo.getSN());
                    }
                    // 唤醒设备
                    idrDevice.wakeUp(sysInfoCallback);
                }
            } else {
                // Other devices drop any wake connection and request SystemInfo directly; the
                // answer arrives in the 5128 branch.
                if (idrDevice != null) {
                    DeviceTypeUtils.clearDevice(idrDevice.getDevId());
                    FunSDK.DevLogout(funSdkHandle, idrDevice.getDevId(), 0);
                    EventBus.getDefault().post(new IDRStateResult(idrDevice.getDevId(), 10004));
                    idrDevice.destroy();
                    idrDevice = null;
                }
                FunSDK.DevGetConfigByJson(funSdkHandle, devId, "SystemInfo", 1024, -1, 5000, 0);//获取设备信息
            }
        } else {
            view.onDeviceChecked(true, 0);
        }
    }

    /** 唤醒成功后获取设备信息*/
    public CallBack<Boolean> sysInfoCallback = new CallBack<Boolean>() {
        // On wake success, the same SystemInfo request as for ordinary devices is sent.
        @Override
        public void onSuccess(Boolean data) {
            FunSDK.DevGetConfigByJson(funSdkHandle, getDeviceId(), "SystemInfo", 1024, -1, 5000, 0);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            // Errors and failures only dismiss the loading indicator; onDeviceChecked is not
            // called on these paths.
            ActivityUtils.dismissLoading();
        }

        @Override
        public void onFail(int code) {
            ActivityUtils.dismissLoading();
        }

        @Override
        public void onStartWakeUp() {
        }
    };
}
