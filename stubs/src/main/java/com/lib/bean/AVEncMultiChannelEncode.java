// Stand-in for the maker's SDK config bean (com.lib.bean): AVEnc.MultiChannelEncode, the encoding of
// a device's multi-channel (split) picture.
package com.lib.bean;

public class AVEncMultiChannelEncode {
    private Video vidoe;

    public Video getVidoe() {
        return vidoe;
    }

    public void setVidoe(Video vidoe) {
        this.vidoe = vidoe;
    }

    public static class Video {
        private String resolution;

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }
    }
}
