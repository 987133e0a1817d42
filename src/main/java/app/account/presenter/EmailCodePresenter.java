/*
 * Sends and verifies email codes through FunSDK and passes each asynchronous result to an
 * EmailCodeView. Both requests carry the handle from initHandle, and replies arrive in
 * OnFunSDKResult, which splits failure from success on the sign of msg.arg1 and picks the view
 * callback by msg.what.
 */
package app.account.presenter;

import android.os.Message;

import app.core.ui.text.StringUtils2;
import app.ui.dialog2.ErrorDialog;
import app.account.view.EmailCodeView;

import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public class EmailCodePresenter implements IFunSDKResult {
    public EmailCodeView view;
    public int handle;

    public EmailCodePresenter(EmailCodeView view) {
        this.view = view;
        initHandle();
    }

    public final void initHandle() {
        // GetId is given the current handle (0 on the first call) and this object as the
        // IFunSDKResult; the id it returns is the first argument of both requests.
        handle = FunSDK.GetId(handle, this);
    }

    public void sendEmailCode(String account) {
        FunSDK.SysSendCodeForEmail(handle, account, 0);
    }

    public void checkEmailCode(String account, String emailCode) {
        FunSDK.SysCheckCodeForEmail(handle, account, emailCode, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is a failure: one specific code opens an error dialog with the code and
        // any message in parentheses, e.g. -604024 with str "x" gives "-604024(x)", and every
        // other code goes to ErrorReporter.
        if (msg.arg1 < 0) {
            if (msg.arg1 == -604024) {
                String strError = "";
                if (null != msgContent.str) {
                    strError = "(" + msgContent.str + ")";
                }
                ErrorDialog.getInstance(ActivityUtils.getCurrentActivity()).setError(FunSDK.TS("EE_AS_SEND_EMAIL_FOR_CODE5"), ( msg.arg1 + strError), false).showError();
            } else {
                ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
            }
            // Only these two results notify the view on failure; any other msg.what is reported
            // but gets no callback.
            switch (msg.what) {
                case 5044:
                    view.onVerifyCodeResult(null, false);
                    break;
                case 5043:
                    view.onSendCodeResult(msgContent.str, false);
                    break;
            }
            return 0;
        }
        switch (msg.what) {
            case 5044: {
                String data = msgContent.str;
                String result = null;
                try {
                    // The nested value is data.data, e.g. {"data":{"data":"abc"}} yields "abc";
                    // empty input, a missing key or a parse or cast exception leaves null, yet
                    // success is still reported as true.
                    if (!StringUtils2.isEmpty(data)) {
                        JSONObject obj = JSON.parseObject(data);
                        if (obj != null && obj.containsKey("data")) {
                            JSONObject objData = obj.getJSONObject("data");
                            if (objData != null && objData.containsKey("data")) {
                                result = (String) objData.get("data");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.onVerifyCodeResult(result, true);
                break;
            }
            case 5043: {
                view.onSendCodeResult(msgContent.str, true);
                break;
            }
        }
        return 0;
    }
}
