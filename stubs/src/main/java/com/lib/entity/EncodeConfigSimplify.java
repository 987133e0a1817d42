// Stand-in for the maker's SDK entity of a channel's "Simplify.Encode" config: the main stream
// ("MainFormat") and sub stream ("ExtraFormat"), each with its "Video" settings and audio/video flags.
package com.lib.entity;

import com.alibaba.fastjson.JSONObject;
import com.lib.bean.JsonConfig;

public class EncodeConfigSimplify extends JsonConfig {

    public EncodeConfigSimplify(String name) {
        super(name);
    }

    private JSONObject format(boolean main) {
        return config.getJSONObject(main ? "MainFormat" : "ExtraFormat");
    }

    private JSONObject video(boolean main) {
        return format(main).getJSONObject("Video");
    }

    public String getResolution() {
        return video(true).getString("Resolution");
    }

    public void setResolution(String resolution) {
        video(true).put("Resolution", resolution);
    }

    public String getEX_Resolution() {
        return video(false).getString("Resolution");
    }

    public void setEX_Resolution(String resolution) {
        video(false).put("Resolution", resolution);
    }

    public int getFPS() {
        return video(true).getIntValue("FPS");
    }

    public void setFPS(int fps) {
        video(true).put("FPS", fps);
    }

    public int getEX_FPS() {
        return video(false).getIntValue("FPS");
    }

    public void setEX_FPS(int fps) {
        video(false).put("FPS", fps);
    }

    public int getQuality() {
        return video(true).getIntValue("Quality");
    }

    public void setQuality(int quality) {
        video(true).put("Quality", quality);
    }

    public int getEX_Quality() {
        return video(false).getIntValue("Quality");
    }

    public void setEX_Quality(int quality) {
        video(false).put("Quality", quality);
    }

    public String getCompression() {
        return video(true).getString("Compression");
    }

    public void setCompression(String compression) {
        video(true).put("Compression", compression);
    }

    public boolean isAudioEnable() {
        return format(true).getBooleanValue("AudioEnable");
    }

    public void setAudioEnable(boolean enable) {
        format(true).put("AudioEnable", enable);
    }

    public boolean isEX_AudioEnable() {
        return format(false).getBooleanValue("AudioEnable");
    }

    public void setEX_AudioEnable(boolean enable) {
        format(false).put("AudioEnable", enable);
    }

    public boolean isEX_VideoEnable() {
        return format(false).getBooleanValue("VideoEnable");
    }

    public void setEX_VideoEnable(boolean enable) {
        format(false).put("VideoEnable", enable);
    }
}
