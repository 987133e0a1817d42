/*
 * Lists a device's channels in a RecyclerView and handles taps on them. The screen takes its title
 * from the device's name, and its ChannelCloudAdapter is filled from two channel configs in the
 * device's cached ability bean. The adapter reports every row tap back to this activity. A tap
 * either opens playback at the tapped position or asks CloudPayService to order storage for it,
 * and a toast warns when the order call returns false.
 */
package app.alarm.picvideo.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.bean.SysDevAbilityInfoBean;
import com.lib.cloud.CloudPayService;
import com.xm.annkehome.R;

import alarm.adapter.ChannelCloudAdapter;
import app.DeviceManager;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.callback.DeviceAbilityManager;
import app.playback.presenter.PlaybackActivity;

/**
 * A device's channels with their cloud-storage expiry and state: a tap on an expired or not opened
 * channel orders its cloud storage at the billing service; one in use opens that channel's playback.
 */
public class ChannelCloudActivity extends BaseActivity<DeviceController>
        implements ChannelCloudAdapter.ChannelCloudListener {
    public ChannelCloudAdapter adapter;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_cloud);
        String devId = presenter.getDeviceId();
        ((TextView) findViewById(R.id.tv_cloud_title)).setText(DeviceManager.getInstance().getDeviceInfo(devId).getDeviceName());
        // The adapter starts with only the device id; its channel data is set below, and only when
        // the ability bean provides both configs.
        adapter = new ChannelCloudAdapter(devId, null, null);
        adapter.setListener(this);
        SysDevAbilityInfoBean abilities = DeviceAbilityManager.getInstance().abilities.get(devId);
        Object expirations = abilities.getConfig("xmc.css.vid.expirationtime.channels");
        Object enabled = abilities.getConfig("xmc.css.vid.enable.channels");
        // If either config is absent or is not a String, setChannelData is skipped and the adapter
        // gets no expiry or state strings from this screen.
        if (expirations instanceof String && enabled instanceof String) {
            adapter.setChannelData((String) expirations, (String) enabled);
        }
        RecyclerView list = findViewById(R.id.rv_channel_cloud);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onPlaybackClick(View v, int position, int state) {
        // State 1 opens playback with the row position passed as the channel. Any other state
        // tries an order, and the unpaid toast shows only when order returns false.
        if (state == 1) {
            PlaybackActivity.startPlayback(this, presenter.getDeviceId(), position);
        } else if (!CloudPayService.order(presenter.getDeviceId(), position)) {
            Toast.makeText(this, R.string.cloud_unpaid, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCloudItemClick(int position, int state) {
        // A row tap takes the same path as the button with a null view, which onPlaybackClick
        // never reads.
        onPlaybackClick(null, position, state);
    }
}
