/*
 * Checks, opens and closes WeChat alarm listening for a device, links and unlinks devices, and
 * sets alarm attributes. Each request fetches a FunSDK handle through getHandleId. Replies come
 * back in OnFunSDKResult and are mapped by message ID to StateListener callbacks, mostly as
 * success when arg1 is non-negative.
 */
package app.alarm.picvideo.presenter;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.myeye.service.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

import app.alarm.callback.StateListener;

/**
 * 微信报警handle管理类
 */
public class WxAlarmManager implements IFunSDKResult {
	/** FunSDK分配的handle */
	public int handleId = 0xFF00FF;
	/** 结果监听接口 */
	public StateListener listener;

	public WxAlarmManager(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// listener is called without a null check, so it must be non-null.
		switch (msg.what) {
			case 5049:
				if (msg.arg1 < 0) {
					listener.onWxBindResult(false);
					return 0;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(msgContent.str);
					// Reads data.authorizes.wxbind from the reply. A missing key or bad JSON
					// raises JSONException and is reported as not bound.
					boolean isBinding = jsonObject.getJSONObject("data").getJSONObject("authorizes").getBoolean("wxbind");
					listener.onWxBindResult(isBinding);
					
				} catch (JSONException e) {
					listener.onWxBindResult(false);
				}
			
				break;
			case 5064:
				listener.onWxStateCheck(msg.arg1 >= 0);
				break;
			case 6000: // 设备链接回调
				listener.onLinkResult(msg.arg1 >= 0);
				break;
			case 6001:
				listener.onCloseWxAlarm(msg.arg1 >= 0);
				break;
			case 5066:
				// There are three outcomes: non-negative gives (true, true), -604600 gives (true,
				// false), and any other error gives (false, false).
				if (msg.arg1 >= 0) {
					listener.onSysStateUpdated(true, true);
				} else {
					if (msg.arg1 == -604600) {
						listener.onSysStateUpdated(true, false);
					} else {
						listener.onSysStateUpdated(false, false);
					}
				}
				break;
			case 5065:
				listener.onOpenWxAlarm(msg.arg1 >= 0);
				break;
			default:
				break;
		}
		return 0;
	}

	//获取微信handle通讯使用
	public synchronized int getHandleId() {
		// The current handle is passed back to GetId on every request, and the result is stored
		// for the next call.
		handleId = FunSDK.GetId(handleId, this);
		Log.i("GetId()", "GetId: " + handleId);
		return handleId;
	}

	// 微信报警状态查询
	public void checkWxAlarmState(String devSn) {
		FunSDK.SysWXAlarmStateCheck(getHandleId(), devSn, 0);
	}
	
	public void closeWxAlarmListen(String devSn) {
		FunSDK.SysCloseWXAlarmListen(getHandleId(), devSn, 0);
	}
	
	public void linkDevice(String devSn, String username, String password) {
		MpsClient.LinkDevEx(getHandleId(), devSn, "", "", username, "", 0);
	}
	
	public void openWxAlarmListen(String devSn) {
		FunSDK.SysOpenWXAlarmListen(getHandleId(), devSn, 0);
	}
	
	/**
	 * The push service's handle is preferred when it is non-negative. alarm must not be null
	 * because its length is read.
	 */
	public void setAlarmAttr(String devcieSN, byte[] alarm) {
		// 优先使用推送服务的handle
		FunSDK.DevSetAttrAlarm(PushService.getUserHandle() >= 0 ? PushService.getUserHandle() : getHandleId(), devcieSN, 2, alarm, alarm.length, 1, 10000, 0);
	}
	
	public void unlinkDevice(String devSn) {
		MpsClient.UnlinkDev(getHandleId(), devSn, 0);
	}
}
