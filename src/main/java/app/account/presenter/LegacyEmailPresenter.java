/*
 * Checks email codes and reset codes without looking at msg.what: any negative arg1 goes to
 * ErrorReporter and to the view as (null, false), and any other result is parsed for a nested data
 * string and sent as success. checkResetCode passes the account through ByteUtils.encode, while
 * checkEmailCode passes it unchanged.
 */
package app.account.presenter;

import android.os.Message;

import app.core.ui.text.StringUtils2;

import app.account.view.EmailResetView;
import app.data.ByteUtils;
import app.shared.base.ErrorReporter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Checks email codes and reset codes; both results arrive through onEmailCodeResult.
 */
@Deprecated
public class LegacyEmailPresenter implements IFunSDKResult {
    public int handle;
    public EmailResetView view;

    public LegacyEmailPresenter(EmailResetView view) {
        // The handle is obtained before view is assigned; it is the first argument of both FunSDK
        // requests.
        handle = FunSDK.GetId(handle, this);
        this.view = view;
    }


    public void checkEmailCode(String account, String emailCode) {
        FunSDK.SysCheckCodeForEmail(handle, account, emailCode, 0);
    }

    public void checkResetCode(String account, String code) {
        FunSDK.CheckResetCodeXM(handle, ByteUtils.encode(account), code, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
            view.onEmailCodeResult(null, false);
            return 0;
        }

        // Same nested lookup as the other presenters: {"data":{"data":"abc"}} yields "abc", and
        // empty input, a missing level or a parse or cast exception leaves null while success is
        // still reported.
        String result = null;
        String data = msgContent.str;
        try {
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


        view.onEmailCodeResult(result, true);

        return 0;
    }
}
