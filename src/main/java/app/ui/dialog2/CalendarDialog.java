/*
 * Shows a month calendar inside the CommonDialog frame. A ViewPager's pages are months offset from
 * a base Calendar, and marked days show where files exist. Each page built by createPage is stored
 * in pageViews under its month offset and starts a per-month query chosen by type: DevCmdGeneral
 * for 0, CloudDirectory.SearchMediaByMoth for 1 and MpsClient.SearchAlarmByMoth for 2. Replies
 * arrive in OnFunSDKResult, update fileDates and refresh a page. Picking a day reports the type
 * and date to the DateSelectListener and dismisses the dialog.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.ByteUtils;
import app.core.common.AppInstallUtils;
import app.DeviceManager;
import c.k.a.g.CalendarPagerAdapter;
import app.core.main.ui.ViewUtils;
import app.listener.DaySelectListener;
import app.callback.CalendarPageSource;
import app.core.ui.text.StringUtils2;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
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

public class CalendarDialog extends CommonDialog implements CalendarPageSource,
        ViewPager.OnPageChangeListener, DaySelectListener, IFunSDKResult {
    public ViewPager pager;
    public CalendarPagerAdapter pageAdapter;
    public TextView dateText;
    public ImageView leftArrow, rightArrow;
    public HashMap<Integer, CalendarPageView> pageViews;
    /**
     * Map of days that have files. It starts as monthQuery's record map and is swapped for the new
     * map whenever a result replaces that record map.
     */
    public HashMap<Object, Boolean> fileDates;
    public View calendarView;
    public OPSCalendarMonth monthQuery;
    public int handle;
    /**
     * Month offset of the selected page from the base calendar, for example 0 for the base month
     * and -1 for the month before.
     */
    public int currentPosition;
    public String deviceSn;
    public Activity activity;
    public Calendar calendar;
    public int type;
    public DateSelectListener listener;
    public String fileType = "h264";

    /**
     * A null deviceSn falls back to the current device id and a null calendar to now. initView
     * runs before initData because initData attaches the adapter to pager.
     */
    public CalendarDialog(Activity activity, Calendar calendar, String deviceSn, String fileType, int type, int more) {
        super(activity);
        this.activity = activity;
        this.deviceSn = deviceSn == null ? DeviceManager.getInstance().curDevId : deviceSn;
        this.calendar = calendar == null ? Calendar.getInstance() : calendar;
        this.fileType = fileType;
        this.type = type;
        initView();
        initData();
    }


    public final void initView() {
        calendarView = LayoutInflater.from(activity).inflate(R.layout.dlg_calendar, null);
        ViewUtils.adaptLayout(findRootLayout(calendarView));

        TextView noTv = calendarView.findViewById(R.id.no_tv);
        TextView haveTv = calendarView.findViewById(R.id.have_tv);

        pager = (ViewPager) calendarView.findViewById(R.id.dlg_calendar_viewpager);
        pager.setOnPageChangeListener(this);
        dateText = (TextView) calendarView.findViewById(R.id.dlg_calendar_date_tv);
        leftArrow = (ImageView) calendarView.findViewById(R.id.dlg_calendar_left_tv);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) calendarView.findViewById(R.id.dlg_calendar_right_tv);
        rightArrow.setOnClickListener(this);

        setTitle(FunSDK.TS("Select_Date"));
        views.leftButton.setVisibility(View.VISIBLE);
        views.rightButton.setVisibility(View.GONE);
        views.dividerLine.setVisibility(View.GONE);
        views.leftButton.setText(FunSDK.TS("cancel"));
        views.contentFrame.setVisibility(View.VISIBLE);
        views.contentTv.setVisibility(View.GONE);

        views.contentFrame.addView(calendarView);
        setContentClickListener(this);
        applyWindowStyle((ViewGroup) rootView);
    }

    public final void initData() {
        pageAdapter = new CalendarPagerAdapter(this);
        pager.setAdapter(pageAdapter);
        // 设置页面到中间一个，当作当前页
        pager.setCurrentItem(CalendarPagerAdapter.MIDDLE);

        // 获取SDK句柄
        handle = FunSDK.RegUser(this);
        // Given back when the dialog closes; createPage takes one again if it is shown anew.
        setDismissListener(dialog -> FunSDK.UnRegUser(handle));

        pageViews = new HashMap<>();
        monthQuery = new OPSCalendarMonth();
        monthQuery.setEvent("*");
        monthQuery.setFileType(fileType);
        monthQuery.setRev("");
        fileDates = monthQuery.getRecordMap();
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.listener = dateSelectListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The arrows step the pager one page, which is one month, back or forward with
            // animation.
            case R.id.dlg_calendar_left_tv:
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;

            case R.id.dlg_calendar_right_tv:
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;

            case R.id.left_btn:
                dismiss();
                break;

        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the pager index to a month offset: MIDDLE + 2 gives 2, and the title then shows
        // the month two after the base as yyyy/MM.
        currentPosition = position - CalendarPagerAdapter.MIDDLE;
        Calendar calendar = this.calendar == null ? Calendar.getInstance() : (Calendar) this.calendar.clone();
        calendar.add(Calendar.MONTH, currentPosition);
        dateText.setText(AppInstallUtils.format("yyyy/MM", calendar.getTime()));
        // The title is updated even when the markings cannot be refreshed, which needs a page
        // already stored for this offset.
        if (pageViews == null || currentPosition >= pageViews.size()) {
            return;
        }
        CalendarPageView view = pageViews.get(currentPosition);
        if (view == null) {
            return;
        }
        view.setOnDaySelectListener(this);
        // Reapplies the base calendar, the month and the current fileDates, so a page built
        // earlier shows markings that arrived after it was built.
        view.setInitCalendar(this.calendar);
        view.setCurrentMonth(calendar);
        view.setFileCalendars(fileDates);
    }

    @Override
    public void onDayClick(View view, Calendar calendar) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative result is reported and ends handling, so a failed query leaves fileDates
        // unchanged.
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        // Device command reply: seq carries the offset createPage sent, so the reply is parsed
        // against that page's year and month and only that page is refreshed. The lock is needed
        // because createPage sets month and year on the same monthQuery.
        if (msg.what == 5131) {
            if (msgContent.pData != null
                    && !StringUtils2
                    .isEmpty(ByteUtils.bytesToString(msgContent.pData))) {
                synchronized (monthQuery) {
                    Calendar calendar = (this.calendar == null ? Calendar.getInstance() : (Calendar) this.calendar
                            .clone());
                    calendar.add(Calendar.MONTH, msgContent.seq);
                    monthQuery.setMonth(calendar.get(Calendar.MONTH)+1);
                    monthQuery.setYear(calendar.get(Calendar.YEAR));
                    if (monthQuery.onParse(ByteUtils.bytesToString(msgContent.pData))) {
                        CalendarPageView view = pageViews.get(msgContent.seq);
                        if (view != null) {
                            view.setFileCalendars(fileDates);
                        }
                    }
                }
            }
        } else if (msg.what == 6201) {
            // Each date in the struct is added to fileDates, and the page at currentPosition is
            // redrawn rather than one chosen by seq.
            if (msgContent.pData != null) {
                MediaDates mediaDates = new MediaDates();
                ByteUtils.fillStruct(mediaDates, msgContent.pData);
                for (int i = 0; i < mediaDates.st_3_nItemCount; i++) {
                    fileDates.put(mediaDates.st_4_date[i].getDate(), true);
                }
                CalendarPageView view = pageViews.get(currentPosition);
                if (view != null) {
                    view.setFileCalendars(fileDates);
                }
            }
        } else if (msg.what == 6202) {
            // Replaces the whole record map rather than merging into it, and fileDates is reread
            // so pages built later get the new map.
            monthQuery.setRecordMap(new CloudMediaDatesBean().parseJson(msgContent.str));
            fileDates = monthQuery.getRecordMap();
            CalendarPageView view = pageViews.get(currentPosition);
            if (view != null) {
                view.setFileCalendars(fileDates);
            }
        } else if (msg.what == 6014) {
            // Handled the same way as the branch above.
            monthQuery.setRecordMap(new CloudMediaDatesBean().parseJson(msgContent.str));
            fileDates = monthQuery.getRecordMap();
            CalendarPageView view = pageViews.get(currentPosition);
            if (view != null) {
                view.setFileCalendars(fileDates);
            }


        }
        return 0;
    }

    /**
     * Passes the dialog's type with the chosen date so one listener can tell the query kinds
     * apart, then closes the dialog.
     */
    @Override
    public void onDaySelected(Calendar calendar) {
        if (listener != null) {
            listener.onDateSelected(type, calendar.getTime());
        }
        dismiss();
    }

    @Override
    public View createPage(int position) {
        // Returns null while the dialog is not showing, so no page is built and no query is sent.
        if (!isShowing()) {
            return null;
        }
        // The handle is refreshed through GetId before any query uses it.
        handle = FunSDK.GetId(handle, this);
        Calendar calendar = this.calendar == null ? Calendar.getInstance() : (Calendar) this.calendar.clone();
        CalendarPageView view = new CalendarPageView(activity);
        view.setOnDaySelectListener(this);
        // position is the month offset, so -1 gives the month before the base. pageViews uses the
        // same key, so a reply whose seq carries it finds its page.
        calendar.add(Calendar.MONTH, position);
        view.setInitCalendar(this.calendar);
        view.setCurrentMonth(calendar);
        view.setFileCalendars(fileDates);
        pageViews.put(position, view);

        if (type == 0) {
            synchronized (monthQuery) {
                // Calendar months count from 0, hence the +1. Month and year are set and sent
                // under one lock, so a parse in OnFunSDKResult cannot change them in between.
                monthQuery.setMonth(calendar.get(Calendar.MONTH)+1);
                monthQuery.setYear(calendar.get(Calendar.YEAR));

                FunSDK.DevCmdGeneral(handle, deviceSn, 1446, "OPSCalendar", -1, 10000,
                        monthQuery.getSendMsg().getBytes(), -1, position);
            }
        } else if (type == 1) {
            synchronized (monthQuery) {
                monthQuery.setMonth(calendar.get(Calendar.MONTH)+1);
                monthQuery.setYear(calendar.get(Calendar.YEAR));
                // The search time is built from this page's year, month and day at midnight, and
                // position is passed last, as with the device command.
                int iTime = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
                CloudDirectory.SearchMediaByMoth(handle, deviceSn, 0, "Main", iTime, position);
            }
        } else if (type == 2) {
            synchronized (monthQuery) {
                monthQuery.setMonth(calendar.get(Calendar.MONTH)+1);
                monthQuery.setYear(calendar.get(Calendar.YEAR));
                int iTime = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
                MpsClient.SearchAlarmByMoth(handle, deviceSn, 0, "Main", iTime, position);
            }
        }
        return view;
    }


    /**
     * Receives the dialog's type together with the selected day's Date.
     */
    public interface DateSelectListener {
        void onDateSelected(int type, Date date);
    }

}
