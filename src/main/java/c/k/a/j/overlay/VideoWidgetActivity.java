/*
 * Sets up the preview with the current channel's title, then requests the widget config and
 * location from VideoWidgetPresenter; setDisplayOptions and showDateFormat come back to place and
 * show the titles. Checkbox changes, drags and spinner choices reach the presenter as they happen.
 * Save sends the channel name rendered as dots and asks the presenter to save, and onSaved closes
 * the screen. Positions go between preview pixels and the 0 to 8191 scale in both directions.
 */
package c.k.a.j.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.sdk.entity.SDBDeviceInfo;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.DeviceManager;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.data.ByteUtils;
import app.ui.playback.PlaybackActions;

/**
 * The text on the current channel's video: show or hide the channel title and the time title, drag
 * them on the preview, choose the date format. Save sends the channel name as a dot bitmap and
 * writes both configs through VideoWidgetPresenter.
 */
public class VideoWidgetActivity extends BaseActivity<DeviceController> implements PlaybackActions,
        View.OnTouchListener, AdapterView.OnItemSelectedListener {
    /** Title positions are relative to the picture: 0 to 8191 across and down. */
    public static final int RELATIVE = 8192;
    /** Height in dots of the channel name sent to the device. */
    public static final int DOT_HEIGHT = 24;
    private VideoWidgetPresenter widgetPresenter;
    private View preview;
    private TextView channelTitle;
    private TextView timeTitle;
    private CheckBox channelShown;
    private CheckBox timeShown;
    private Spinner dateFormat;
    private List<String> formats;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_widget);
        DeviceManager devices = DeviceManager.getInstance();
        if (presenter.getDeviceId() != null) {
            devices.curDevId = presenter.getDeviceId();
        }
        XTitleBar<?> titleBar = findViewById(R.id.video_widget_title);
        titleBar.setTitleText(getString(R.string.video_widget));
        titleBar.setLeftClick(this);
        preview = findViewById(R.id.fl_widget_preview);
        channelTitle = findViewById(R.id.tv_channel_title);
        timeTitle = findViewById(R.id.tv_time_title);
        channelShown = findViewById(R.id.cb_channel_title);
        timeShown = findViewById(R.id.cb_time_title);
        dateFormat = findViewById(R.id.sp_date_format);
        // An unknown device, or one without channel info, starts the title empty; otherwise it is
        // the title at the current channel's index.
        SDBDeviceInfo device = devices.getDeviceInfo(devices.curDevId);
        channelTitle.setText(device != null && device.getChannel() != null
                ? ByteUtils.bytesToString(device.getChannel().st_channelTitle[devices.channel]) : "");
        channelTitle.setOnTouchListener(this);
        timeTitle.setOnTouchListener(this);

        // Bound to the device and channel current at this point, after the views exist for its
        // callbacks.
        widgetPresenter = new VideoWidgetPresenter(this, devices.curDevId, devices.channel);
        channelShown.setOnCheckedChangeListener((box, shown) -> {
            show(channelTitle, shown);
            widgetPresenter.setChannelTitleShown(shown);
        });
        timeShown.setOnCheckedChangeListener((box, shown) -> {
            show(timeTitle, shown);
            widgetPresenter.setTimeTitleShown(shown);
        });
        formats = Arrays.asList(getResources().getStringArray(R.array.date_formats));
        dateFormat.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, formats));
        dateFormat.setOnItemSelectedListener(this);
        findViewById(R.id.btn_widget_save).setOnClickListener(v -> {
            showDefaultLoading();
            sendChannelName();
            widgetPresenter.saveConfig();
        });
        // Loading stays up while both requests are out.
        showDefaultLoading();
        widgetPresenter.requestVideoWidget();
        widgetPresenter.requestLocation();
    }

    /**
     * INVISIBLE rather than GONE keeps the title in the layout, so its position still holds while
     * hidden.
     */
    private static void show(View title, boolean shown) {
        title.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    /** The channel name drawn in DOT_HEIGHT rows of dots, a multiple of 8 wide, one bit a dot. */
    private void sendChannelName() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Text size is DOT_HEIGHT - 4, that is 20, leaving room in the 24 rows.
        paint.setTextSize(DOT_HEIGHT - 4);
        String name = channelTitle.getText().toString();
        // The measured width rounded up to a multiple of 8, at least 8: 37.2 gives ceil 38, then
        // (38 + 7) / 8 * 8 = 40; an empty name gives 8.
        int width = Math.max(8, ((int) Math.ceil(paint.measureText(name)) + 7) / 8 * 8);
        Bitmap bitmap = Bitmap.createBitmap(width, DOT_HEIGHT, Bitmap.Config.ARGB_8888);
        // The baseline sits the descent above the bottom row, so descenders stay inside the
        // bitmap.
        new Canvas(bitmap).drawText(name, 0, DOT_HEIGHT - paint.descent(), paint);
        // One bit per dot, rows in order; since the width is a multiple of 8, each row fills whole
        // bytes: width 40 gives 5 bytes a row, 120 bytes in all.
        byte[] dots = new byte[width * DOT_HEIGHT / 8];
        for (int y = 0; y < DOT_HEIGHT; y++) {
            for (int x = 0; x < width; x++) {
                // A dot is on where the red part is above 127: the white text, not the transparent
                // background, whose red is 0.
                if (Color.red(bitmap.getPixel(x, y)) > 127) {
                    // The leftmost pixel of each byte is its high bit: x = 10 sets 0x80 >> 2 =
                    // 0x20 in byte (y * width + 10) / 8.
                    dots[(y * width + x) / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        widgetPresenter.sendChannelDots(dots, width, DOT_HEIGHT);
    }

    /** Dragging a title moves it on the preview; where it is let go is its new position. */
    @Override
    public boolean onTouch(View title, MotionEvent event) {
        // Centres the title on the finger, with x kept between 0 and the preview width less the
        // title width; y the same way.
        float x = Math.max(0, Math.min(title.getX() + event.getX() - title.getWidth() / 2f, preview.getWidth() - title.getWidth()));
        float y = Math.max(0, Math.min(title.getY() + event.getY() - title.getHeight() / 2f, preview.getHeight() - title.getHeight()));
        title.setX(x);
        title.setY(y);
        // Only the release sends the position, scaled to RELATIVE: x 270 in a 540-wide preview
        // gives 4096.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int relativeX = (int) (x * RELATIVE / preview.getWidth());
            int relativeY = (int) (y * RELATIVE / preview.getHeight());
            if (title == channelTitle) {
                widgetPresenter.setChannelTitlePosition(relativeX, relativeY);
            } else {
                widgetPresenter.setTimeTitlePosition(relativeX, relativeY);
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The preview pattern puts a hyphen after each pair of characters but the last, then turns
        // YY into yyyy and DD into dd: an entry such as "YYMMDD" becomes "yyyy-MM-dd", shown with
        // the current time. The presenter gets the raw entry.
        timeTitle.setText(new SimpleDateFormat(formats.get(position).replaceAll("(..)(?!$)", "$1-")
                .replace("YY", "yyyy").replace("DD", "dd") + " HH:mm:ss", Locale.US).format(new Date()));
        widgetPresenter.setDateFormat(formats.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** The device's widget config: which titles show, and where. */
    @Override
    public void setDisplayOptions(boolean timeBlend, boolean channelBlend, int[] channelPos, int[] timePos) {
        // setChecked fires the listeners set in onCreate when the state changes, so the presenter
        // is also told these values.
        timeShown.setChecked(timeBlend);
        channelShown.setChecked(channelBlend);
        show(timeTitle, timeBlend);
        show(channelTitle, channelBlend);
        // Posted to the preview, so its size is read when the posted task runs rather than now;
        // 4096 on a 540-wide preview puts a title at x 270.
        preview.post(() -> {
            channelTitle.setX(channelPos[0] * preview.getWidth() / (float) RELATIVE);
            channelTitle.setY(channelPos[1] * preview.getHeight() / (float) RELATIVE);
            timeTitle.setX(timePos[0] * preview.getWidth() / (float) RELATIVE);
            timeTitle.setY(timePos[1] * preview.getHeight() / (float) RELATIVE);
        });
    }

    /** The device's date format. */
    @Override
    public void showDateFormat(String format) {
        // An unknown format leaves the spinner as it is; a known one goes through onItemSelected,
        // which updates the preview and the presenter.
        if (formats.contains(format)) {
            dateFormat.setSelection(formats.indexOf(format));
        }
    }

    /** Both configs are saved. */
    @Override
    public void onSaved() {
        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
