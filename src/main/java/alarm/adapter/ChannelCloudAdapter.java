/*
 * Shows one row per channel of a single device, with the channel name, the expiry time and the
 * cloud state. Expiries in epoch seconds and the enabled flags arrive as parallel arrays, either
 * from the constructor or split on underscores by setChannelData. The row count follows
 * expirations, and each position indexes both arrays. Each bind derives a state code, 1 in use, 2
 * expired, 3 not opened, styles the row through bindCloudState, and passes the code with the
 * position to ChannelCloudListener on clicks.
 */
package alarm.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ByteUtils;
import app.core.main.utils.CacheStore;
import app.core.main.ui.ViewUtils;
import app.core.common.DateUtils;

import com.lib.FunSDK;
import com.lib.sdk.entity.SDK_ChannelNameConfigAll;
import com.xm.annkehome.R;

import java.util.HashMap;

public class ChannelCloudAdapter extends RecyclerView.Adapter<ChannelCloudAdapter.CloudHolder> {
    public String deviceId;
    /**
     * Each entry is parsed with Long.parseLong, so a non-numeric piece throws during bind.
     */
    public String[] expirations;
    public String[] enabledFlags;
    public HashMap<String, SDK_ChannelNameConfigAll> channelConfigs;
    public ChannelCloudListener listener;

    public ChannelCloudAdapter(String deviceId, String[] expirations, String[] enabledFlags) {
        this.deviceId = deviceId;
        this.expirations = expirations;
        this.enabledFlags = enabledFlags;
    }

    /**
     * Sets the button and the status text for the state code; a code other than 1 to 3 leaves both
     * views as they were.
     */
    public final void bindCloudState(CloudHolder holder, int state) {
        Resources resources = holder.itemView.getContext().getResources();
        switch (state) {
            // cloud service in use
            case 1:
                holder.playbackButton.setText(FunSDK.TS("TR_Cloud_PlayBack"));
                holder.playbackButton.setTextColor(resources.getColor(R.color.theme));
                holder.playbackButton.setBackgroundResource(R.drawable.selector_corner_button_theme_bg);
                holder.cloudStateText.setText(FunSDK.TS("TR_Cloud_In_Normal_Use"));
                holder.cloudStateText.setTextColor(resources.getColor(R.color.color_6fd26b));
                break;
            // cloud service expired
            case 2:
                holder.playbackButton.setText(FunSDK.TS("TR_Renew_Cloud"));
                holder.playbackButton.setTextColor(resources.getColor(R.color.invalid_red));
                holder.playbackButton.setBackgroundResource(R.drawable.selector_corner_button_invalid_bg);
                holder.cloudStateText.setText(FunSDK.TS("TR_Cloud_Expired_Click_To_Renew"));
                holder.cloudStateText.setTextColor(resources.getColor(R.color.red));
                break;
            // cloud service not opened
            case 3:
                holder.playbackButton.setText(FunSDK.TS("TR_Open_Cloud"));
                holder.playbackButton.setTextColor(resources.getColor(R.color.menu_text_color));
                holder.playbackButton.setBackgroundResource(R.drawable.selector_corner_button_gray_bg);
                holder.cloudStateText.setText(FunSDK.TS("TR_Cloud_Not_Open"));
                holder.cloudStateText.setTextColor(resources.getColor(R.color.gray));
                break;
        }

    }

    /**
     * Counts channels whose expiry is positive and later than now and whose flag is "true".
     * Example: expirations ["1700000000","0"] with both flags "true" at now = 1690000000 gives 1.
     * enabledFlags must be at least as long as expirations.
     */
    public int countActiveChannels() {
        int count = 0;
        for (int i = 0; i < expirations.length; i++) {
            long expirationTime = Long.parseLong(expirations[i]);
            if (expirationTime > 0L && "true".equals(enabledFlags[i])) {
                if (expirationTime > System.currentTimeMillis() / 1000) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(CloudHolder holder, int position) {
        // Uses st_channelTitle at this position when the cached map has an entry for deviceId;
        // otherwise falls back to "CAM" plus the 1-based position, so position 0 shows "CAM1".
        if (channelConfigs != null) {
            if (channelConfigs.get(deviceId) != null) {
                String name = ByteUtils.bytesToString(channelConfigs.get(deviceId).st_channelTitle[position]);
                holder.channelName.setText(name);
            } else {
                holder.channelName.setText("CAM" + (position + 1));
            }

        } else {
            holder.channelName.setText("CAM" + (position + 1));
        }
        long expireTime = Long.parseLong(expirations[position]);
        int cloudState = 2;
        // Zero or negative means no expiry, so the expiry line is hidden; a positive value is
        // turned into milliseconds for DateUtils.formatTime.
        if (expireTime > 0L) {
            String expireTimeText = DateUtils.formatTime(1000L * expireTime);
            if (expireTime > System.currentTimeMillis() / 1000L) {
                cloudState = 1;
                bindCloudState(holder, 1);
            } else {
                cloudState = 2;
                bindCloudState(holder, 2);
            }
            holder.expirationText.setText(FunSDK.TS("TR_Expiration") + ":" + expireTimeText);
            holder.expirationText.setVisibility(View.VISIBLE);


        } else {
            holder.expirationText.setText("");
            holder.expirationText.setVisibility(View.GONE);
        }
        // The flag decides the final state and overrides the styling set above: "true" with a
        // future expiry gives 1, "true" with a past or zero expiry gives 2, and any other flag
        // gives 3 even when the expiry is in the future. Example: expiry 0 with flag "true" gives
        // state 2 with no expiry line.
        if ("true".equals(enabledFlags[position])) {
            if (expireTime > System.currentTimeMillis() / 1000L) {
                cloudState = 1;
                bindCloudState(holder, 1);
            } else {
                cloudState = 2;
                bindCloudState(holder, 2);
            }
        } else {
            cloudState = 3;
            bindCloudState(holder, 3);
        }
        // An effectively final copy so that the click listeners can capture the state.
        int finalCloudState = cloudState;
        holder.playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaybackClick(v, position, finalCloudState);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloudItemClick(position, finalCloudState);
                }
            }
        });
    }

    @Override
    public CloudHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_cloud_service, null);
        ViewUtils.adaptLayout(viewGroup);
        // Reloaded from the "ChannelFile" cache each time a row view is created, so channel names
        // added to the cache appear on rows created afterwards.
        channelConfigs = (HashMap<String, SDK_ChannelNameConfigAll>) CacheStore.get(parent.getContext(), "ChannelFile");
        return new CloudHolder(viewGroup);
    }

    /**
     * Both strings must be non-null and should split into the same number of pieces, since binds
     * index enabledFlags by the expiry position.
     */
    public void setChannelData(String channelExpirations, String enableFlag) {
        this.expirations = channelExpirations.split("_");
        this.enabledFlags = enableFlag.split("_");
        notifyDataSetChanged();
    }

    public void setListener(ChannelCloudListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count follows expirations only.
        return expirations == null ? 0 : expirations.length;
    }

    public class CloudHolder extends RecyclerView.ViewHolder {
        public TextView channelName;
        public TextView expirationText;
        public TextView cloudStateText;
        public TextView playbackButton;

        public CloudHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.tv_channel_name);
            expirationText = itemView.findViewById(R.id.tv_expiration_time);
            cloudStateText = itemView.findViewById(R.id.tv_cloud_state);
            playbackButton = itemView.findViewById(R.id.tv_playback);
        }
    }

    /**
     * Both callbacks receive the row's state code as computed at bind time.
     */
    public interface ChannelCloudListener {
        void onPlaybackClick(View v, int position, int state);

        void onCloudItemClick(int position, int state);
    }
}
