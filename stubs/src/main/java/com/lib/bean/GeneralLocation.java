// Stand-in for the maker's SDK config bean (com.lib.bean): General.Location, where a device stands.
package com.lib.bean;

public class GeneralLocation {
    /** "PAL" or "NTSC". */
    private String videoFormat;

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }
}
