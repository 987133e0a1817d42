/*
 * Loads, edits and saves the title overlay settings of one device channel together with the
 * device's date format. requestVideoWidget and requestLocation fetch the configs, and their 5128
 * results are parsed into videoWidget and location and passed to the view. The setters change only
 * those in-memory objects and do nothing until the matching config has loaded. saveConfig writes
 * the widget config. Its 5129 success writes the location if one was loaded, and onSaved is called
 * after the last write succeeds.
 */
package c.k.a.j.overlay;

import android.os.Message;

import app.ui.playback.PlaybackActions;
import app.ui.playback.PlaybackView;
import app.core.ui.text.StringUtils2;
import app.shared.base.ErrorReporter;
import app.ui.common.ActivityUtils;
import app.data.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.LocationBean;
import com.lib.bean.SDK_TitleDot;
import com.lib.bean.VideoWidgetBean;

public class VideoWidgetPresenter implements PlaybackView {
    public int handle;
    public PlaybackActions view;
    public String deviceId;
    public int channel;
    public VideoWidgetBean videoWidget;
    /**
     * Kept from the widget fetch because saveConfig builds the send data through it. It is set
     * just before videoWidget, so it is non-null whenever videoWidget is.
     */
    public HandleConfigData configData;
    /**
     * Stays null until a General.Location result parses. While it is null, saving skips the
     * location write.
     */
    public LocationBean location;

    public VideoWidgetPresenter(PlaybackActions playbackActions, String deviceId, int channel) {
        this.view = playbackActions;
        this.deviceId = deviceId;
        this.channel = channel;
        // handle starts at 0 and is replaced by the id FunSDK.GetId returns for this listener.
        this.handle = FunSDK.GetId(this.handle, this);
    }

    @Override
    public void setChannelTitleShown(boolean shown) {
        if (this.videoWidget != null) {
            this.videoWidget.getChannelTitleAttribute().setEncodeBlend(shown);
        }

    }

    @Override
    public void setTimeTitleShown(boolean shown) {
        if (this.videoWidget != null) {
            this.videoWidget.getTimeTitleAttribute().setEncodeBlend(shown);
        }
    }

    @Override
    public void setTimeTitlePosition(int x, int y) {
        if (this.videoWidget != null) {
            // Edits go into the array the getter returns, and nothing is sent to the device until
            // saveConfig.
            int[] relativePos = this.videoWidget.getTimeTitleAttribute().getRelativePos();
            relativePos[0] = x;
            relativePos[1] = y;
        }
    }

    @Override
    public void setChannelTitlePosition(int x, int y) {
        if (this.videoWidget != null) {
            int[] relativePos = this.videoWidget.getChannelTitleAttribute().getRelativePos();
            relativePos[0] = x;
            relativePos[1] = y;
        }
    }

    @Override
    public void setDateFormat(String dateFormat) {
        if (this.location != null) {
            this.location.setDateFormat(dateFormat);
        }
    }

    @Override
    public void sendChannelDots(byte[] dotData, int width, int height) {
        // The dot buffer is sized from width and height. The dimensions are also stored as shorts,
        // so they must fit in 16 bits.
        SDK_TitleDot titleDot = new SDK_TitleDot(width, height);
        ByteUtils.copyBytes(titleDot.st_3_pDotBuf, dotData);
        titleDot.st_0_width = (short) width;
        titleDot.st_1_height = (short) height;
        FunSDK.DevCmdGeneral(this.handle, this.deviceId, 1050, "ChannelDot", 1024, 5000, ByteUtils.toBytes(titleDot), -1, 0);
    }

    @Override
    public void requestVideoWidget() {
        FunSDK.DevGetConfigByJson(this.handle, this.deviceId, "AVEnc.VideoWidget", 1024, this.channel, 5000, 0);
    }

    @Override
    public void requestLocation() {
        // The reply is handled under 5128 and shows the device's date format.
        FunSDK.DevGetConfigByJson(this.handle, this.deviceId, "General.Location", 1024, -1, 5000, 0);
    }

    @Override
    public void saveConfig() {
        if (this.videoWidget != null) {
            // The send data is built from the stored configData under the channel's full config
            // name. It carries every setter change made since the fetch.
            FunSDK.DevSetConfigByJson(this.handle, this.deviceId, "AVEnc.VideoWidget", this.configData.getSendData(HandleConfigData.getFullName("AVEnc.VideoWidget", this.channel), this.videoWidget), this.channel, 5000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5128: {
                // Loading is dismissed for every 5128 result, including failures and unknown
                // config names.
                ActivityUtils.dismissLoading();
                if (message.arg1 < 0) {
                    ErrorReporter.getInstance().report(message.what, message.arg1, msgContent.str, true);
                    break;
                } else if (msgContent.pData != null) {
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        this.configData = new HandleConfigData<>();
                        // On a parse failure nothing reaches the view, and the case ends at the
                        // outer break.
                        if (this.configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                            this.videoWidget = (VideoWidgetBean) this.configData.getObj();
                            // Arguments are the time-title blend, then the channel-title blend,
                            // then the channel and time position arrays the bean holds.
                            this.view.setDisplayOptions(this.videoWidget.getTimeTitleAttribute().isEncodeBlend(), this.videoWidget.getChannelTitleAttribute().isEncodeBlend(), this.videoWidget.getChannelTitleAttribute().getRelativePos(), this.videoWidget.getTimeTitleAttribute().getRelativePos());
                            break;
                        }
                    } else if (StringUtils2.isEqual(msgContent.str, "General.Location")) {
                        HandleConfigData handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), LocationBean.class)) {
                            this.location = (LocationBean) handleConfigData.getObj();
                            this.view.showDateFormat(this.location.getDateFormat());
                            break;
                        }
                    }
                }
                break;
            }

            case 5129: {
                if (message.arg1 < 0) {
                    ActivityUtils.dismissLoading();
                    ErrorReporter.getInstance().report(message.what, message.arg1, msgContent.str, false);
                    break;
                }
                if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    // Without a loaded location the save ends here. Otherwise loading stays shown
                    // until the General.Location write result arrives.
                    if (this.location == null) {
                        ActivityUtils.dismissLoading();
                        this.view.onSaved();
                    } else {
                        FunSDK.DevSetConfigByJson(this.handle, this.deviceId, "General.Location", HandleConfigData.getSendData("General.Location", "0x02", this.location), -1, 5000, 0);
                    }
                }
                // A failed location write was already reported by the negative-code branch above.
                if ("General.Location".equals(msgContent.str)) {
                    ActivityUtils.dismissLoading();
                    this.view.onSaved();
                    break;
                }
            }

            // Reached by fall-through from 5129 when that case does not break; a non-negative code
            // then breaks at once. A negative 5131 result is reported without dismissing loading.
            case 5131: {
                if (message.arg1 >= 0) break;
                ErrorReporter.getInstance().report(message.what, message.arg1, msgContent.str, false);
                break;
            }
        }
        return 0;
    }
}
