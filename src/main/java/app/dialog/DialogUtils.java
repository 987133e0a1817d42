/*
 * Shows app dialogs: a bare custom view, confirm variants built on ConfirmDialog, and a device
 * password prompt built on PasswordDialog, all but the bare view guarded by a shared per-key time
 * throttle. Each keyed show call first asks checkThrottle, which records the key; button handlers
 * and dismiss listeners remove that record so the same dialog can reappear at once after it
 * closes. While a record is five seconds old or less, repeat calls with that key return without
 * showing anything. The password flow also stores the device's local password through FunSDK,
 * reports to a DeviceCallback and may finish the calling activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.SDBDeviceInfo;

import app.DeviceManager;
import app.data.ByteUtils;
import app.device.DeviceCallback;
import app.ui.ExemptActivity;
import app.util.ContextUtils;

import app.resources.ids.Strings;
import app.resources.ids.Styles;

import java.util.HashMap;

/**
 * 对话框工具类
 *
 */
public class DialogUtils extends BaseDialog {

    /**
     * Maps a throttle key (a dialog title string or a device info object) to the millisecond time
     * it was last let through; entries stay until removeThrottle drops them, and access is locked
     * on the map itself.
     */
    public static HashMap<Object,Long> timestamps = new HashMap<>();//用于按钮防阻断使用
    /**
     * 重置弹框时间阻断
     */
    public static void resetThrottle(Object key) {
        // Same effect as removeThrottle; this is the name the dialog handlers call once a dialog
        // closes.
        removeThrottle(key);
    }
    /**
     * 移除弹框记录
     */
    public static void removeThrottle(Object key)
    {
        if(timestamps!=null)
        {
            synchronized (timestamps) {
                // Removing a key that is absent does nothing, so a dialog's button handler and its
                // dismiss listener can both clear the same key.
                if(timestamps.containsKey(key)) {
                    timestamps.remove(key);
                }
            }
        }
    }
    /**
     * 弹框时间阻断：5秒内重复弹出返回 true
     */
    public static boolean checkThrottle(Object key) {
        // Example: the first call for a key at t=0 stores 0 and returns false; a call at t=3000
        // finds 3000 ≤ 5000 and returns true without touching the stored time; a call at t=6000
        // finds 6000 > 5000, stores 6000 and returns false. The window thus counts from the last
        // accepted call, not the last attempt.
        final long THROTTLE = 5000;
        if(timestamps!=null) {
            synchronized (timestamps) {
                if(timestamps.containsKey(key)) {
                    final long last = timestamps.get(key);
                    final long now = System.currentTimeMillis();
                    if (now - last <= THROTTLE) {
                        return true;
                    }
                }
            }
            timestamps.put(key, System.currentTimeMillis());
        }
        return false;
    }

    /**
     * Shortcut for a cancelable dialog that keeps the view's own size and has no dismiss listener.
     */
    public static Dialog showCustomDialog(Context ctx , View v){
        return showViewDialog(ctx, v, 0, 0, true, null);
    }

    /**
     * Returns the shown Dialog, or null when the context is not valid or any step throws.
     */
    public static Dialog showViewDialog(final Context ctx , final View v , int w , int h , boolean cancelable , final DialogInterface.OnDismissListener dismissListener){
        try {
            if(ContextUtils.isContextValid(ctx)){
                Dialog dialog = new Dialog(ctx, Styles.dialogStyle);
                dialog.setContentView(v);
                Window window = dialog.getWindow();
                // A size of 0 leaves that dimension at the window default, and gravity is set to
                // center only when at least one override is given; for instance w=600, h=0 sets
                // just the width.
                if(w !=0  || h!= 0){
                    WindowManager.LayoutParams lp  = window.getAttributes();
                    lp.gravity = Gravity.CENTER;
                    if(w != 0){
                        lp.width = w;
                    }
                    if(h != 0){
                        lp.height = h;
                    }
                    window.setAttributes(lp);
                }
                // Clears the window background so only the supplied view's own drawing shows.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialogInterface);
                        }

                        // After the caller's listener runs, every child of the view's parent is
                        // removed, which detaches v so the same view can be given to another
                        // dialog later.
                        ViewGroup vg = (ViewGroup) v.getParent();
                        vg.removeAllViews();
                    }
                });
                //设置可否取消
                dialog.setCancelable(cancelable);
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**显示确认对话框*/
    public static final void showConfirm(final Context context ,final String key ,final View.OnClickListener clickListener){
        // The key is also the dialog's title text, so different messages are throttled separately
        // while the same message repeated within five seconds is ignored.
        if(checkThrottle(key)){
            return;
        }
        try {
            if (ContextUtils.isContextValid(context)) {
                // ConfirmDialog shows itself in its constructor; the calls below only fill it in.
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(key);
                dialog.setConfirmButton(context.getString(Strings.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener!=null)
                        {
                            clickListener.onClick(v);
                        }
                        dialog.dismiss();
                        resetThrottle(key);
                    }
                });
                // Covers closings that skip the confirm button, such as the back key allowed by
                // setCancelable(true), so the throttle record does not outlive the dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetThrottle(key);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**显示确认取消对话框*/
    public static final void showConfirmCancel(final Context context ,final String key ,final View.OnClickListener clickListener, final View.OnClickListener cancelListener){

        if(checkThrottle(key)){
            return;
        }
        try {
            if(ContextUtils.isContextValid(context)){
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(key);
                dialog.setConfirmButton(context.getString(Strings.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener!=null)
                        {
                            clickListener.onClick(v);
                        }
                        dialog.dismiss();
                        resetThrottle(key);
                    }
                });
                dialog.setCancelButton(context.getString(Strings.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(cancelListener!=null)
                        {
                            cancelListener.onClick(v);
                        }
                        dialog.dismiss();
                        resetThrottle(key);
                    }
                });
                // Inside this callback the dialog parameter is the DialogInterface being
                // dismissed, which shadows the outer ConfirmDialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                        resetThrottle(key);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**显示两个按钮对话框*/
    public static final void showTwoButtonDialog(final Context context
            ,final String key
            ,String leftBtn
            ,String rightBtn
            ,final View.OnClickListener clickListener
            ,final View.OnClickListener cancelListener){
        if(checkThrottle(key)){
            return;
        }
        try {
            if (ContextUtils.isContextValid(context)) {
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(key);
                // The left label goes into the cancel slot but runs clickListener, and the right
                // label goes into the confirm slot and runs cancelListener; the divider turns on
                // when the second of the two buttons is set.
                dialog.setCancelButton(leftBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(clickListener!=null)
                        {
                            clickListener.onClick(v);
                        }
                        dialog.dismiss();
                        resetThrottle(key);
                    }
                });

                dialog.setConfirmButton(rightBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(cancelListener!=null)
                        {
                            cancelListener.onClick(v);
                        }
                        dialog.dismiss();
                        resetThrottle(key);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetThrottle(key);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes no notice text and finishes the activity when the user cancels.
     */
    public static final void showDevicePasswordDialog(Activity activity , SDBDeviceInfo info , int type , DeviceCallback deviceCallback){
        showDevicePasswordDialogFull(activity, info, type, null, deviceCallback, true);
    }

    public static final void showDevicePasswordDialogFull(final Activity activity ,
                                                          final SDBDeviceInfo devInfo ,
                                                          final int type,
                                                          String notice,
                                                          final DeviceCallback deviceCallback,
                                                          final boolean finishOnCancel) {

        try {
            // Throttled on the device info object itself, so a null devInfo is one key shared by
            // every call without device info, which HashMap accepts.
            if(checkThrottle(devInfo)){
                return;
            }
            if(ContextUtils.isContextValid(activity)){
                final PasswordDialog dialog = new PasswordDialog(activity);
                // Starts with an empty password field; the device name line is set only when a
                // name is present.
                dialog.setInputText("");
                String devName = devInfo != null ? devInfo.getDeviceName() : null;
                if(!StringUtils.isStringNULL(devName)){
                    dialog.setMessage(devName);
                }
                dialog.setTitle(activity.getString(Strings.passwordTitle));
                if(notice != null){
                    dialog.setNotice(notice);
                }
                //設置取消按鍵
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With finishOnCancel true this records false, so the dismiss callback finishes
                        // the activity unless it is ExemptActivity. With finishOnCancel false it records
                        // true and the activity stays.
                        dialog.dismiss(!finishOnCancel);
                        resetThrottle(devInfo);
                    }
                });
                //設置密碼確定按鍵監聽
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss(true) records a confirmed result before closing, so the dismiss
                        // callback keeps the activity open; the password is read from the field
                        // after that call.
                        dialog.dismiss(true);
                        String pwd = dialog.getPassword();
                        if(devInfo != null) {
                            // Stores the password for user "admin" under the device MAC converted
                            // to a string; without device info it uses a fixed local address
                            // instead.
                            FunSDK.DevSetLocalPwd(ByteUtils.bytesToString(devInfo.st_0_Devmac),
                                    "admin", pwd);
                        } else {
                            FunSDK.DevSetLocalPwd("192.168.10.1", "admin", pwd);
                        }
                        if(deviceCallback != null) {
                            // deviceCallback receives the type argument unchanged, after the
                            // password has been stored.
                            deviceCallback.onResult(type);
                        }
                        resetThrottle(devInfo);
                    }
                });
                dialog.setOnDismissCallback(new PasswordDialog.DismissCallback() {
                    @Override
                    public void onResult(DialogInterface dialog, boolean result) {
                        // result is false for any close other than confirm or a cancel made with
                        // finishOnCancel false, including the back key allowed by
                        // setCancelable(true). The activity is then finished unless its simple
                        // class name matches ExemptActivity's.
                        if(!result) {
                            //去配置密碼的界面不需要回退
                            if(!StringUtils.contrast(activity.getClass().getSimpleName(), ExemptActivity.class.getSimpleName()))
                                activity.finish();
                        }
                        resetThrottle(devInfo);
                        // Whatever the outcome, the throttle record is dropped and the device
                        // manager clears its verifying state for this device's serial, or for null
                        // when there is no device info.
                        DeviceManager.getInstance().clearVerifying(devInfo != null ? devInfo.getSN() : null);
                    }
                });
                dialog.setCancelable(true);
                // The PasswordDialog constructor already showed the dialog, so this shows it again
                // only if it is no longer showing.
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static helpers never create an instance of this class; these callbacks do nothing, and
     * this one returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View view) {

    }

}
