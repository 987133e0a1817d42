// Stand-in for the maker's SDK entity of the "EncodeCapability" config: the resolution masks (bit i =
// resolution index i), the sub-stream masks per main resolution, the encode power and the codec mask.
package com.lib.entity;

import com.alibaba.fastjson.JSONArray;
import com.lib.bean.JsonConfig;

public class EncodeConfigAbility extends JsonConfig {

    public EncodeConfigAbility(String name) {
        super(name);
    }

    public long getImageSizePerChannel() {
        return hex(config.get("ImageSizePerChannel"));
    }

    public long getResolutionMask() {
        return hex(config.get("ResolutionMask"));
    }

    /** Entry i: the "0x.." mask of the sub resolutions allowed with main resolution i; null when absent. */
    public org.json.JSONArray getExImageSizePerChannelEx() {
        JSONArray masks = config.getJSONArray("ExImageSizePerChannelEx");
        try {
            return masks == null ? null : new org.json.JSONArray(masks.toJSONString());
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public long getComb_ResolutionMask() {
        return hex(config.get("CombResolutionMask"));
    }

    /** What one channel can encode per second, in pixels. */
    public long getMaxEncodePowerPerChannel() {
        return hex(config.get("MaxEncodePowerPerChannel"));
    }

    public int getCompressionMask() {
        return (int) hex(config.get("CompressionMask"));
    }
}
