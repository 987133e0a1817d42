/*
 * Drives the phone-number route of a password reset. On construction it gets a FunSDK handle and
 * listens to CountryListManager, and when the list arrives it stores the list and the current
 * country and hands the country codes to the view. The stored country supplies the phone-number
 * rule for isPhoneValid, and sendResetCode picks one of two FunSDK requests by the manager's
 * isOverseas flag. Results come back through OnFunSDKResult, keyed on msg.what.
 */
package app.account.presenter;

import android.os.Message;
import android.util.Log;

import app.core.ui.text.StringUtils2;
import app.ui.dialog2.ErrorDialog;
import app.account.view.PhoneResetView;

import app.data.ByteUtils;
import app.core.common.AppInstallUtils;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;
import app.core.ui.region.country.listener.CountryListListener;
import app.core.ui.region.country.manager.CountryListManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.CountryFlagBean;

import java.util.List;

public class PhoneResetPresenter implements IFunSDKResult {
    public PhoneResetView view;
    public int handle;
    public CountryListManager countryManager;
    /**
     * Starts as the manager's current country and is replaced by selectCountry; null until a
     * non-empty list has loaded.
     */
    public CountryFlagBean selectedCountry;
    public List<CountryFlagBean> countryList;

    public PhoneResetPresenter(PhoneResetView view) {
        this.view = view;
        initData();
    }

    public final void initData() {
        handle = FunSDK.GetId(handle, this);
        Log.d("dev-", "ForgetByPhonePresenter\uff1ainitData");
        countryManager = CountryListManager.getInstance(view.getContext());
        countryManager.addListener(new CountryListListener() {
            @Override
            public void onCountryListLoaded(List<CountryFlagBean> countryFlagBeans, CountryFlagBean currentCountry) {
                // The list is accepted only with a current country and at least one entry;
                // otherwise the view is told the list is empty and earlier state is kept.
                if (currentCountry != null && countryFlagBeans != null && !countryFlagBeans.isEmpty()) {
                    selectedCountry = currentCountry;
                    countryList = countryFlagBeans;
                    String[] countryCodes = new String[countryFlagBeans.size()];
                    for (int i = 0; i < countryFlagBeans.size(); i++) {
                        CountryFlagBean country = countryFlagBeans.get(i);
                        // A null entry leaves its slot null in the array given to the view, so the
                        // indices still match countryList.
                        if (country != null) {
                            countryCodes[i] = country.getCountryNum();
                        }
                    }
                    Log.d("Dev-forget","onSupportAeraCodeList---1-" + currentCountry.getCountryNum());
                    PhoneResetPresenter.this.view.showCountryCodes(countryCodes, currentCountry.getCountryNum());
                } else {
                    PhoneResetPresenter.this.view.onCountryListEmpty();
                }
            }
        });
    }

    public void sendResetCode(String account) {
        // When isOverseas is true, the encoded account goes to the global phone code request;
        // otherwise the account goes unencoded to SysForgetPwdXM.
        if (isOverseas()) {
            FunSDK.SysSendGlobalPhoneCode(handle, ByteUtils.encode(account), "fp", 0);
        } else {
            FunSDK.SysForgetPwdXM(handle, account, 0);
        }
    }

    public void checkResetCode(String account, String code) {
        FunSDK.CheckResetCodeXM(handle, account, code, 0);
    }

    public void selectCountry(int index) {
        // An index at or past the list size, or no list yet, leaves the selection unchanged.
        if (countryList != null && index < countryList.size()) {
            selectedCountry = countryList.get(index);
        }
    }

    public String getCountryCode(int index) {
        // Falls back to an empty string when the list has not loaded, the index is out of range or
        // the entry is null.
        if (countryList != null && index < countryList.size()) {
            CountryFlagBean bean = countryList.get(index);
            if (bean != null) {
                return bean.getCountryNum();
            }
        }
        return "";
    }

    public boolean isPhoneValid(String phone) {
        // Before any country is selected the generic phone-number check is used; after that the
        // selected country's own rule decides.
        if (selectedCountry != null) {
            return AppInstallUtils.matchesPhoneRule(phone, selectedCountry.getPhoneNumberRule());
        }
        return AppInstallUtils.isPhoneNumber(phone);
    }

    public boolean isOverseas() {
        if (countryManager != null) {
            Log.d("dev-forget", "presenter:" + countryManager.isOverseas());
            return countryManager.isOverseas();
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            // One specific failure code opens an error dialog showing the code and any message in
            // parentheses, and all others go to ErrorReporter. Only msg.what 5015 then tells the
            // view of the failure, so a failed send reaches the view through no callback.
            if (msg.arg1 == -604022) {
                String strError = "";
                if (null != msgContent.str) {
                    strError = "(" + msgContent.str + ")";
                }
                ErrorDialog.getInstance(ActivityUtils.getCurrentActivity()).setError(FunSDK.TS("EE_ACCOUNT_PHONE_NOT_EXSIT"),
                        ( msg.arg1 + strError), false).showError();
            } else {
                ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
            }
            switch (msg.what) {
                case 5015:
                    view.onResetCodeResult(null, false);
                    break;
            }
            return 0;
        }
        switch (msg.what) {
            // Either of these two results is forwarded to onSendCodeResult with the raw message
            // string.
            case 5014:
            case 5082:
                view.onSendCodeResult(msgContent.str, true);
                break;
            case 5015: {
                String data = msgContent.str;
                String result = null;
                try {
                    // As in the email presenters, {"data":{"data":"abc"}} yields "abc"; any
                    // missing level or exception leaves null, and success is still reported.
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
                view.onResetCodeResult(result, true);
                break;
            }
        }
        return 0;
    }
}
