// Stand-in for the maker's SDK (com.lib.bean): which human-detection rules a channel can have.
package com.lib.bean;

public class ChannelHumanRuleLimitBean {
    public boolean showTrack;
    public boolean supportLine;
    public boolean supportArea;

    public boolean isShowTrack() {
        return showTrack;
    }

    public boolean isSupportLine() {
        return supportLine;
    }

    public boolean isSupportArea() {
        return supportArea;
    }
}
