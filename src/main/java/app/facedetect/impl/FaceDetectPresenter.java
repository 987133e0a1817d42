/*
 * Reads and writes the face-detection enable flag for the current device on a channel fixed at
 * construction. The support query sent by sendFaceDetectCmd returns a 5131 reply. If this
 * channel's flag is 1, the presenter requests Detect.FaceDetection, parses its 5128 reply into
 * mFaceConf and shows it through FaceDetectUi. setFaceDetectConfig edits that same object and
 * writes it back, so it does nothing until a read has succeeded.
 */
package app.facedetect.impl;

import android.os.Message;
import android.util.Log;

import app.DeviceManager;
import app.facedetect.api.FaceDetectCallback;
import app.facedetect.api.FaceDetectUi;

import app.data.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.entity.FaceDetectionConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectPresenter implements FaceDetectCallback {

    /**
     * Receiver id; obtainSdkHandle refreshes it through FunSDK.GetId before each request.
     */
    public int           mId       = 0xff00ff;
    /**
     * Read once at construction. Later changes to channel do not affect this presenter.
     */
    public int           channel   = DeviceManager.getInstance().channel;
    public FaceDetectionConfig mFaceConf;
    public FaceDetectUi  view;

    public FaceDetectPresenter(FaceDetectUi  view){
        this.view = view;
        obtainSdkHandle();
    }

    @Override
    public void requestFaceConfig(String configName) {
        // The device id is read from DeviceManager on every call, unlike channel.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), DeviceManager.getInstance().curDevId, configName, 4096,
                channel, 5000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        JSONObject js = null;
        JSONArray arry = null;
        switch (msg.what) {
            case 5131:
                if (msg.arg1 >= 0) {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        if (msgContent.str.equals("ChannelSystemFunction@SupportFaceDetectV2")) {
                            try {
                                js = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
                                if (js.has("ChannelSystemFunction@SupportFaceDetectV2")) {
                                    arry = js.getJSONArray("ChannelSystemFunction@SupportFaceDetectV2");
                                    int iCount = arry.length();
                                    int[] support_facedetect = new int[iCount];
                                    for (int i = 0; i < arry.length(); i++) {
                                        support_facedetect[i] = arry.getInt(i);
                                    }
                                    // One flag per channel. For example, [0,1] with channel 1
                                    // requests the config, while channel 2 is out of range and
                                    // does nothing.
                                    if (channel < iCount && support_facedetect[channel] == 1) {
                                        requestFaceConfig("Detect.FaceDetection");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case 5128:
                // Every reply clears loading. A Detect.FaceDetection reply sets it again while
                // parsing and clears it once parsed.
                view.onDetectLoading(false);
                if (msgContent.str.equals("Detect.FaceDetection")) {
                    view.onDetectLoading(true);
                    // Created once and reparsed on each read; setFaceDetectConfig sends this
                    // object.
                    if (mFaceConf == null) {
                        mFaceConf = new FaceDetectionConfig("Detect.FaceDetection");
                    }
                    // The enable flag is reported only when onParse returns 100.
                    if (mFaceConf.onParse(ByteUtils.bytesToString(msgContent.pData)) == 100) {
                        view.onFaceEnableResult(mFaceConf.getEnable());
                    }
                    view.onDetectLoading(false);
                }
                break;
        }
        return 0;
    }

    @Override
    public void sendFaceDetectCmd(String cmdName) {
        // Replies arrive under 5131, where only the face-support query name is handled.
        FunSDK.DevCmdGeneral(obtainSdkHandle(), DeviceManager.getInstance().curDevId, 1362,
                cmdName, 4 * 1024,5 * 1000, null,
                channel, 0);
    }

    /**
     * Keeps the id FunSDK.GetId returns for this presenter; synchronized so the read and write of
     * mId do not interleave.
     */
    public synchronized int obtainSdkHandle() {
        mId = FunSDK.GetId(mId, this);
        return mId;
    }

    @Override
    public void setFaceDetectConfig(String configName, boolean enable) {
        // Without a parsed config nothing is sent. Write replies are not handled in
        // OnFunSDKResult, so no success is reported.
        if( mFaceConf!=null ){
            mFaceConf.setEnable(enable);
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), DeviceManager.getInstance().curDevId,
                    configName, mFaceConf.getSendMsg(), channel, 5000, 0);
            Log.d("apple-mFace", mFaceConf.getSendMsg());
        }
    }
}
