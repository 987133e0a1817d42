/*
 * Shows a month-paged calendar popup for picking a day, and marks the days that have files from a
 * device command, a cloud media search or an alarm search, depending on mode. The constructor
 * inflates the layout, wires the views, starts the pager at its middle position and registers for
 * FunSDK callbacks. Pages are built through createPage only while the popup is showing, and each
 * page starts a month query for its own month. OnFunSDKResult merges the answers into fileDates, a
 * map shared with calendarMonth, and pushes it to the cached page views. Choosing a day reports
 * mode and date to the listener and dismisses the popup.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ui.text.StringUtils2;
import c.k.a.g.CalendarPagerAdapter;
import app.listener.DaySelectListener;
import app.core.main.ui.ViewUtils;
import app.callback.CalendarPageSource;
import app.core.common.AppInstallUtils;
import app.DeviceManager;
import app.data.ByteUtils;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.bean.OPSCalendarMonth;
import com.lib.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.MediaDates;
import com.mobile.myeye.widget.CalendarPageView;
import com.mobile.myeye.widget.ViewPager;
import com.xm.annkehome.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarDialog2 extends BaseDialog implements CalendarPageSource, ViewPager.OnPageChangeListener {
    // region 定义
    public Activity hostActivity;
    public View rootView;
    public ViewPager pager;
    public TextView dateText;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public DateSelectListener listener;
    public Dialog popupDialog;
    public String devId;
    /**
     * Days with files. This is the record map of calendarMonth itself, so anything parsed into
     * calendarMonth shows up here until a result case replaces the map and re-reads it.
     */
    public HashMap<Object, Boolean> fileDates;
    public OPSCalendarMonth calendarMonth;
    /**
     * Cached page views keyed by month offset from calendar, where 0 is the starting month and -1
     * the month before, so results can find the page they belong to.
     */
    public HashMap<Integer, CalendarPageView> pageViews;
    /**
     * Month offset of the selected page, which is the pager position minus MIDDLE.
     */
    public int currentPage;
    public CalendarPagerAdapter adapter;

    /**
     * Picks the month query createPage sends: 0 is the device command, 1 the cloud media search
     * and 2 the alarm search; any other value sends nothing. The value is also handed back to the
     * listener.
     */
    public int mode;
    public Calendar calendar;
    /**
     * Gates only the mode 0 device command; modes 1 and 2 query whatever its value.
     */
    public boolean sendEnabled;
    public ImageView hideButton;
    public String fileType = "h264";
    /**
     * Channel passed to the mode 1 and mode 2 searches.
     */
    public int channel;
    // endregion 定义

    public CalendarDialog2(Activity activity, Calendar calendar,
                           String fileType, int mode, int mask, boolean sendEnabled, int channel) {
        this.hostActivity = activity;
        // A null calendar falls back to the current time, so later code always has a calendar to
        // clone.
        this.calendar = calendar == null ? Calendar.getInstance() : calendar;
        this.fileType = fileType;
        this.mode = mode;

        this.sendEnabled = sendEnabled;

        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        rootView = inflater.inflate(R.layout.dialog_pop_calendar, null);
        ViewUtils.adaptLayout(findRootLayout(rootView));
        this.channel = channel;
        // initViews must run before initData, which uses pager and popupDialog.
        initViews();
        initData();
    }

    public final void initData() {
        adapter = new CalendarPagerAdapter(this);
        pager.setAdapter(adapter);
        // Starting in the middle lets the user page both back and forward. MIDDLE
        // is 1073741823; position 1073741822 is one month before calendar, and 1073741824 is one
        // month after.
        pager.setCurrentItem(CalendarPagerAdapter.MIDDLE);
        // Registers this object for FunSDK result callbacks; every request below is tagged with
        // handleId so its answer reaches OnFunSDKResult.
        handleId = FunSDK.RegUser(this);
        // Given back when the dialog closes; createPage takes one again if it is shown anew.
        popupDialog.setOnDismissListener(dialog -> FunSDK.UnRegUser(handleId));
        devId = DeviceManager.getInstance().curDevId;
        pageViews = new HashMap<>();
        calendarMonth = new OPSCalendarMonth();
        // calendarMonth holds the fixed request fields; only month and year change from page to
        // page.
        calendarMonth.setEvent("*");
        calendarMonth.setFileType(this.fileType);
        calendarMonth.setRev("");
        // Keeps a reference to the map itself, so parsing into calendarMonth updates fileDates
        // without reassigning it.
        fileDates = calendarMonth.getRecordMap();
    }

    public final void initViews() {
        // The root layout, both arrows and hideButton all route to onClick.
        rootView.findViewById(R.id.layoutRoot).setOnClickListener(this);

        hideButton = (ImageView) rootView.findViewById(R.id.iv_hide_date);

        pager = (ViewPager) rootView.findViewById(R.id.dlg_calendar_viewpager);
        pager.setOnPageChangeListener(this);
        dateText = (TextView) rootView.findViewById(R.id.dlg_calendar_date_tv);
        leftArrow = (ImageView) rootView.findViewById(R.id.dlg_calendar_left_tv);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) rootView.findViewById(R.id.dlg_calendar_right_tv);
        rightArrow.setOnClickListener(this);

        // The dialog is created here so that initData can attach its dismiss listener.
        popupDialog = new Dialog(hostActivity, R.style.Dialog_calendar);
        popupDialog.setContentView(rootView);

        hideButton.setOnClickListener(this);

    }

    public void showDialog() {
        if (popupDialog != null)
            popupDialog.show();
    }

    public void dismissDialog() {
        if (popupDialog != null)
            popupDialog.dismiss();
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixelOffset) {
    }

    @Override
    public void onPageSelected(int position) {
        // For example, position MIDDLE + 2 gives 2, the month two after calendar.
        currentPage = position - CalendarPagerAdapter.MIDDLE;
        // Works on a clone so that adding months does not move the shared calendar field.
        Calendar curPageCalendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        curPageCalendar.add(Calendar.MONTH, currentPage);
        dateText.setText(AppInstallUtils.format("yyyy-MM", curPageCalendar.getTime()));
        // The lookup is skipped when the offset is not below the number of cached pages; a
        // negative offset always passes this check.
        if (pageViews != null && currentPage < pageViews.size()) {
            CalendarPageView curView = pageViews.get(currentPage);
            if (curView != null) {
                // Re-arms the selected page and hands it the current fileDates, which may have
                // been replaced since the page was built.
                curView.setOnDaySelectListener(new DaySelectListener() {

                    @Override
                    public void onDaySelected(Calendar calendar) {
                        if (listener != null) {
                            listener.onDateSelected(mode, calendar.getTime());
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onDayClick(View v, Calendar calendar) {
                    }
                });
                curView.setInitCalendar(calendar);
                curView.setCurrentMonth(curPageCalendar);
                curView.setFileCalendars(fileDates);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public View createPage(int position) {
        // Builds and queries nothing while the popup is hidden, so pages only appear after
        // showDialog.
        if (!popupDialog.isShowing()) {
            return null;
        }
        handleId = FunSDK.GetId(handleId, this);
        Calendar curPageCalendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        CalendarPageView curPageView = new CalendarPageView(hostActivity);
        curPageView.setOnDaySelectListener(new DaySelectListener() {

            @Override
            public void onDaySelected(Calendar calendar) {
                if (listener != null) {
                    listener.onDateSelected(mode, calendar.getTime());
                }
                dismissDialog();
            }

            @Override
            public void onDayClick(View v, Calendar calendar) {
            }
        });
        // position is a month offset. Calendar.add clamps the day, so 31 Jan plus 1 month gives 28
        // or 29 Feb.
        curPageCalendar.add(Calendar.MONTH, position);
        curPageView.setInitCalendar(this.calendar);
        curPageView.setCurrentMonth(curPageCalendar);

        // 此处设置文件数据
        curPageView.setFileCalendars(fileDates);

        // The page is cached before the query goes out, so a result for this offset can find it.
        pageViews.put(position, curPageView);

        switch (mode) {
            case 0:
                // Locking calendarMonth keeps the month and year pair together with the message
                // built from it, and shares the lock with the parse in OnFunSDKResult.
                synchronized (calendarMonth) {
                    // The +1 is needed because Calendar.MONTH is zero-based: March is 2 here and 3
                    // is sent.
                    calendarMonth.setMonth(curPageCalendar.get(Calendar.MONTH) + 1);
                    calendarMonth.setYear(curPageCalendar.get(Calendar.YEAR));
                    if (sendEnabled) {
                        // The final argument is this page's month offset.
                        FunSDK.DevCmdGeneral(handleId, devId, 1446, "OPSCalendar", -1, 10000, calendarMonth.getSendMsg().getBytes(), -1, position);
                    }
                }
                break;
            case 1:
                synchronized (calendarMonth) {
                    calendarMonth.setMonth(curPageCalendar.get(Calendar.MONTH) + 1);
                    calendarMonth.setYear(curPageCalendar.get(Calendar.YEAR));
                    // The time is the page's year and month with the day taken from calendar, at
                    // midnight. For example, calendar on 15 Jan with position 1 gives 15 Feb
                    // 00:00:00.
                    int time = FunSDK.ToTimeType(new int[]{curPageCalendar.get(Calendar.YEAR), curPageCalendar.get(Calendar.MONTH) + 1, curPageCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
                    CloudDirectory.SearchMediaByMoth(handleId, devId, channel, "Main", time, position);
                }
                break;
            case 2:
                synchronized (calendarMonth) {
                    calendarMonth.setMonth(curPageCalendar.get(Calendar.MONTH) + 1);
                    calendarMonth.setYear(curPageCalendar.get(Calendar.YEAR));
                    int time = FunSDK.ToTimeType(new int[]{curPageCalendar.get(Calendar.YEAR), curPageCalendar.get(Calendar.MONTH) + 1, curPageCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
                    MpsClient.SearchAlarmByMoth(handleId, devId, channel, "Main", time, position);
                }
                break;
            default:
                break;
        }

        return curPageView;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failure: it is reported and no page is touched.
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        switch (msg.what) {
            case 5131:
                if (msgContent.pData != null) {
                    // The bytes are turned into a JSON string; an empty string is ignored.
                    String jsonStr = ByteUtils.bytesToString(msgContent.pData);
                    if (!StringUtils2.isEmpty(jsonStr)) {
                        synchronized (calendarMonth) {
                            // seq is read as a month offset from calendar, and calendarMonth is
                            // set to that month before onParse. For example, seq -1 with calendar
                            // in March sets February.
                            Calendar curPageCalendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
                            curPageCalendar.add(Calendar.MONTH, msgContent.seq);
                            calendarMonth.setMonth(curPageCalendar.get(Calendar.MONTH) + 1);
                            calendarMonth.setYear(curPageCalendar.get(Calendar.YEAR));
                            if (calendarMonth.onParse(jsonStr)) {
                                // Only the page for seq is refreshed, and only when parsing
                                // succeeded.
                                CalendarPageView curPageView = pageViews.get(msgContent.seq);
                                if (curPageView != null)
                                    curPageView.setFileCalendars(fileDates);
                            }
                        }
                    }
                }
                break;
            case 6201:
                if (msgContent.pData != null) {
                    MediaDates dates = new MediaDates();
                    ByteUtils.fillStruct(dates, msgContent.pData);
                    // Only the first st_3_nItemCount entries are read. Each date is marked true in
                    // the shared map, so marks from other months are kept.
                    for (int i = 0; i < dates.st_3_nItemCount; i++) {
                        fileDates.put(dates.st_4_date[i].getDate(), true);
                    }

                    // Refreshes the selected page rather than a page matched by seq.
                    CalendarPageView curPageView = pageViews.get(currentPage);
                    if (curPageView != null)
                        curPageView.setFileCalendars(fileDates);
                }
                break;
            case 6202:
                // Replaces the record map of calendarMonth with the parsed cloud result, which the
                // pages are then given.
                calendarMonth.setRecordMap(new CloudMediaDatesBean().parseJson(msgContent.str));
                fileDates = calendarMonth.getRecordMap();
                CalendarPageView curPageView = pageViews.get(currentPage);
                if (curPageView != null)
                    curPageView.setFileCalendars(fileDates);

                break;
            case 6014:
                // Handled exactly like 6202, parsing from msgContent.str and not from pData.
                calendarMonth.setRecordMap(new CloudMediaDatesBean().parseJson(msgContent.str));
                fileDates = calendarMonth.getRecordMap();
                curPageView = pageViews.get(currentPage);
                if (curPageView != null)
                    curPageView.setFileCalendars(fileDates);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutRoot:
            case R.id.iv_hide_date:
                dismissDialog();
                break;
            case R.id.dlg_calendar_left_tv:
                // Moves by one month with animation; onPageSelected then updates the header and
                // the page.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
            case R.id.dlg_calendar_right_tv:
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
        }
    }

    /**
     * Both page listeners call this before the dialog dismisses itself.
     */
    public interface DateSelectListener {
        /**
         * 定义回调的触发的时间
         *
         * @param mode 当前请求模式
         * @param date 返回选择的时间
         */
        void onDateSelected(int mode, Date date);
    }
}
