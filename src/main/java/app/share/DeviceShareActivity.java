/*
 * Drives device sharing from one screen through DeviceShareManager, whose replies all come back to
 * onShareResult as a ShareResult tagged with its operation. Successful replies chain into the next
 * request: a new share is followed by setting the ticked rights, a rights change or cancel
 * re-reads this device's share list, and accepting or refusing re-reads the shares made to this
 * account. shareState follows the outgoing share, and myShares mirrors the rows of this device's
 * share list, which removeShare and hasSharePermission search by account.
 */
package app.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.xm.annkehome.R;

import java.util.ArrayList;
import java.util.List;

import app.DeviceManager;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.callback.ChannelCallback;
import app.data.ByteUtils;
import app.share.contract.DeviceShareView;
import app.share.model.ShareResult;

/**
 * Shares a device with another account: search the account, share with the ticked rights, list this
 * device's shares (change their rights or cancel them) and the shares made to this account (accept or
 * refuse; an accepted one adds the device to this account). Opened from the device list menu's share
 * entry.
 */
public class DeviceShareActivity extends BaseActivity<DeviceController>
        implements DeviceShareView, DeviceShareManager.ShareResultListener {
    /**
     * RIGHT_BOXES and RIGHTS are parallel by index: box i is written under key RIGHTS[i], and
     * describe lists keys in this same order, so both arrays must keep the same length.
     */
    private static final int[] RIGHT_BOXES = {R.id.cb_ptz, R.id.cb_local_storage, R.id.cb_modify_config,
            R.id.cb_alarm_push, R.id.cb_cloud_video, R.id.cb_intercom};
    private static final String[] RIGHTS = {DeviceShareManager.PTZ_FEATURE, DeviceShareManager.LOCAL_STORAGE_FEATURE,
            DeviceShareManager.MODIFY_CONFIG_FEATURE, DeviceShareManager.ALARM_PUSH_FEATURE,
            DeviceShareManager.VIEW_CLOUD_VIDEO_FEATURE, DeviceShareManager.INTERCOM_FEATURE};
    public DeviceShareManager shareManager;
    public String devId;
    public String shareUser;
    public int shareState;
    public ChannelCallback shareListener;
    /**
     * Filled only by showMyShares, right after clearShareList empties it, so it matches the rows
     * on screen for this device.
     */
    public final List<OtherShareDevUserBean> myShares = new ArrayList<>();

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        shareManager = new DeviceShareManager(this, this);
        // Searching only shows the account it found; the share button sends whatever is typed in
        // the same field, not the searched account.
        findViewById(R.id.btn_search_account).setOnClickListener(v ->
                shareManager.searchUser(((EditText) findViewById(R.id.et_share_account)).getText().toString()));
        findViewById(R.id.btn_share).setOnClickListener(v ->
                sendShareInvite(devId, ((EditText) findViewById(R.id.et_share_account)).getText().toString(), 0));
        // Both lists are requested on open: refreshShareInfo sets devId and asks for this device's
        // shares, and the next call asks for shares made to this account.
        refreshShareInfo(DeviceManager.getInstance().getDeviceInfo(presenter.getDeviceId()));
        shareManager.getOtherShareDevUserList();
    }

    @Override
    public void onDestroy() {
        shareManager.unregister();
        super.onDestroy();
    }

    /** The ticked rights as {"DP_PTZ":true,..}. */
    private String rights() {
        // The ordered JSONObject keeps insertion order, so keys come out in RIGHTS order, each
        // true or false by its box.
        JSONObject rights = new JSONObject(true);
        for (int i = 0; i < RIGHTS.length; i++) {
            rights.put(RIGHTS[i], ((CheckBox) findViewById(RIGHT_BOXES[i])).isChecked());
        }
        return rights.toJSONString();
    }

    /** "bob: Hall DP_PTZ DP_AlarmPush (waiting)". */
    private String describe(String account, OtherShareDevUserBean share) {
        StringBuilder text = new StringBuilder(account + ": " + share.devName);
        // When permissions parses to null, the loop adds no rights and the state label is still
        // appended.
        JSONObject rights = JSON.parseObject(share.permissions);
        for (String right : RIGHTS) {
            if (rights != null && rights.getBooleanValue(right)) {
                text.append(' ').append(right);
            }
        }
        String[] states = getResources().getStringArray(R.array.share_states);
        // The state index is capped at the last label, so with three labels a state of 5 shows
        // states[2].
        return text.append(" (").append(states[Math.min(share.shareState, states.length - 1)]).append(')').toString();
    }

    /** Adds a row: the share's text and up to two buttons. */
    private void addRow(ViewGroup list, String text, int first, View.OnClickListener onFirst, int second,
                        View.OnClickListener onSecond) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_share, list, false);
        ((TextView) row.findViewById(R.id.tv_share_info)).setText(text);
        TextView firstButton = row.findViewById(R.id.btn_share_first);
        TextView secondButton = row.findViewById(R.id.btn_share_second);
        firstButton.setText(first);
        firstButton.setOnClickListener(onFirst);
        // A null second listener hides the second button and second is ignored, which is why
        // callers pass 0.
        secondButton.setVisibility(onSecond == null ? View.GONE : View.VISIBLE);
        if (onSecond != null) {
            secondButton.setText(second);
            secondButton.setOnClickListener(onSecond);
        }
        list.addView(row);
    }

    private void showMyShares(List<OtherShareDevUserBean> shares) {
        // Clearing first keeps myShares and the rows from doubling when the list is re-read after
        // each rights change or cancel.
        clearShareList();
        myShares.addAll(shares);
        ViewGroup list = findViewById(R.id.ll_my_shares);
        for (OtherShareDevUserBean share : shares) {
            // Set rights sends the boxes ticked now, not the share's current rights, so the boxes
            // are ticked before it is pressed.
            addRow(list, describe(share.account, share),
                    R.string.share_set_rights, v -> shareManager.setDevicePermission(share.getShareId(), rights()),
                    R.string.share_cancel, v -> shareManager.cancelShare(share.getShareId()));
        }
    }

    private void showSharesToMe(List<OtherShareDevUserBean> shares) {
        ViewGroup list = findViewById(R.id.ll_shared_to_me);
        list.removeAllViews();
        for (OtherShareDevUserBean share : shares) {
            // A share in state 1 gets only an add button; every other state gets accept and
            // refuse.
            if (share.shareState == 1) {
                addRow(list, describe(share.owner, share), R.string.share_add, v -> addSharedDevice(share), 0, null);
            } else {
                addRow(list, describe(share.owner, share), R.string.share_accept, v -> shareManager.acceptShare(share),
                        R.string.share_refuse, v -> shareManager.rejectShare(share));
            }
        }
    }

    /** Adds a device shared to this account with the login its owner sent ("id,user,password,port"). */
    private void addSharedDevice(OtherShareDevUserBean share) {
        // DecDevInfo turns the encoded devInfo into comma-separated fields, and the -1 limit keeps
        // empty fields, so "id,admin,,34567" gives user admin, an empty password and port 34567;
        // the device id comes from share.devId instead.
        String[] login = FunSDK.DecDevInfo(JSON.parseObject(share.devInfo).getString("devInfo")).split(",", -1);
        shareManager.addDevice(share.devId, share.devName, login[1], login[2], Integer.parseInt(login[3]), share.owner);
    }

    @Override
    public void onShareResult(ShareResult result) {
        // Any failure resets shareState to 0 and shows the error code's name, or the operation's
        // name when there is no code.
        if (!result.isSuccess()) {
            shareState = 0;
            String reason = result.getErrorCode() != null ? result.getErrorCode().name() : result.getOperation().name();
            Toast.makeText(this, getString(R.string.share_failed) + ":" + reason, Toast.LENGTH_LONG).show();
            return;
        }
        switch (result.getOperation()) {
            case SEARCH_USER:
                // Kept for getShareUser.
                shareUser = JSON.parseObject(result.getMessage()).getString("account");
                ((TextView) findViewById(R.id.tv_found_account)).setText(shareUser);
                break;
            case SHARE_DEV:
                // A new share is only half done: its rights go next under the share id from the
                // reply, and shareState reaches 2 only when that reply succeeds.
                shareManager.setDevicePermission(JSON.parseObject(result.getMessage()).getString("shareId"), rights());
                break;
            case SET_DEVICE_SHARE_PERMISSION:
            case CANCEL_SHARE:
                // Either change ends in re-reading this device's share list, which rebuilds
                // myShares and its rows.
                shareState = 2;
                shareManager.getMyShareDevUsers(devId);
                break;
            case GET_MY_SHARE_DEV_USER_LIST:
                showMyShares(JSON.parseArray(result.getMessage(), OtherShareDevUserBean.class));
                break;
            case GET_OTHER_SHARE_DEV_USER_LIST:
                showSharesToMe(JSON.parseArray(result.getMessage(), OtherShareDevUserBean.class));
                break;
            case ADD_DEVICE_FROM_SHARED:
                Toast.makeText(this, R.string.share_device_added, Toast.LENGTH_LONG).show();
                break;
            case ACCPET_SHARE:
            case REJECT_SHARE:
                // Accepting or refusing changes the shares made to this account, so that list is
                // re-read.
                shareManager.getOtherShareDevUserList();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public boolean isShareEnabled() {
        return DeviceManager.getInstance().getAppConfig().isShareEnabled();
    }

    /** 0 nothing sent, 1 a share is being sent, 2 the last share or change is done. */
    @Override
    public int getShareState() {
        return shareState;
    }

    /** Shares go to accounts here; there is no share link or code. */
    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public String getShareCode() {
        return null;
    }

    @Override
    public void setShareDevId(String deviceId) {
        devId = deviceId;
    }

    @Override
    public boolean isSharing() {
        return shareState == 1;
    }

    @Override
    public boolean isShareAvailable() {
        // Sharing needs both the app's share switch and an account login.
        return isShareEnabled() && DeviceManager.getInstance().getLoginInfo().isAccountLogin();
    }

    @Override
    public DevShareQrCodeInfo getQrCodeInfo() {
        return null;
    }

    @Override
    public void clearShareList() {
        myShares.clear();
        ((ViewGroup) findViewById(R.id.ll_my_shares)).removeAllViews();
    }

    @Override
    public void refreshShareInfo(SDBDeviceInfo deviceInfo) {
        // The device's serial number becomes devId, which later share and list calls use.
        setShareDevId(deviceInfo.getSN());
        ((TextView) findViewById(R.id.tv_share_title)).setText(deviceInfo.getDeviceName());
        shareManager.getMyShareDevUsers(devId);
    }

    @Override
    public void updateChannelShare(SDBDeviceInfo deviceInfo, int channel) {
        refreshShareInfo(deviceInfo);
    }

    @Override
    public String getShareUser() {
        return shareUser;
    }

    @Override
    public void saveShareRecord(String deviceId, int channel) {
    }

    /** Cancels this device's share with user. */
    @Override
    public void removeShare(String user) {
        // Every listed share with that account is cancelled, and each success re-reads the list.
        for (OtherShareDevUserBean share : myShares) {
            if (share.account.equals(user)) {
                shareManager.cancelShare(share.getShareId());
            }
        }
    }

    @Override
    public boolean checkShareLimit(Context context, int channel) {
        return true;
    }

    @Override
    public void setShareListener(ChannelCallback callback) {
        shareListener = callback;
    }

    @Override
    public void updateShareFlags(SDBDeviceInfo deviceInfo, boolean shareEnabled, boolean qrCodeEnabled) {
    }

    @Override
    public boolean isQrCodeEnabled() {
        return false;
    }

    @Override
    public void showShareQrDialog(SDBDeviceInfo deviceInfo, int channel) {
    }

    /** Shares the device with user; the ticked rights follow once the server has the share. */
    @Override
    public void sendShareInvite(String deviceId, String user, int channel) {
        SDBDeviceInfo device = DeviceManager.getInstance().getDeviceInfo(deviceId);
        // Marked as sending before the request; onShareResult moves it to 0 on failure, or to 2
        // once the rights are set.
        shareState = 1;
        // Sends the device's name and its stored login name and password along with the target
        // account.
        shareManager.shareDevice(deviceId, device.getDeviceName(), ByteUtils.bytesToString(device.st_4_loginName),
                ByteUtils.bytesToString(device.st_5_loginPsw), user);
    }

    @Override
    public boolean hasSharePermission(String user) {
        // True when any share of this device, as last listed, is with that account.
        for (OtherShareDevUserBean share : myShares) {
            if (share.account.equals(user)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showShareDialog(SDBDeviceInfo deviceInfo) {
        refreshShareInfo(deviceInfo);
    }
}
