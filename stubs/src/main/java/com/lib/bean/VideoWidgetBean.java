// Stand-in for the maker's SDK bean of a channel's "AVEnc.VideoWidget" config: the channel title and
// the time title drawn on the video, each shown or hidden and placed at a position on the picture.
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoWidgetBean {
    @JSONField(name = "ChannelTitleAttribute")
    private TitleAttribute channelTitleAttribute;
    @JSONField(name = "TimeTitleAttribute")
    private TitleAttribute timeTitleAttribute;

    public TitleAttribute getChannelTitleAttribute() {
        return channelTitleAttribute;
    }

    public void setChannelTitleAttribute(TitleAttribute channelTitleAttribute) {
        this.channelTitleAttribute = channelTitleAttribute;
    }

    public TitleAttribute getTimeTitleAttribute() {
        return timeTitleAttribute;
    }

    public void setTimeTitleAttribute(TitleAttribute timeTitleAttribute) {
        this.timeTitleAttribute = timeTitleAttribute;
    }

    public static class TitleAttribute {
        @JSONField(name = "EncodeBlend")
        private boolean encodeBlend;
        @JSONField(name = "RelativePos")
        private int[] relativePos;

        public boolean isEncodeBlend() {
            return encodeBlend;
        }

        public void setEncodeBlend(boolean encodeBlend) {
            this.encodeBlend = encodeBlend;
        }

        public int[] getRelativePos() {
            return relativePos;
        }

        public void setRelativePos(int[] relativePos) {
            this.relativePos = relativePos;
        }
    }
}
