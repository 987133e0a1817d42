/*
 * One shared map holds the last fish-eye frame per key: setting a key again replaces its frame,
 * delete drops it, and getFishFrame gives null for a key never set or deleted.
 */
package com.mobile.myeye.data.fisheye;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * The fish-eye frame each stream reported last, keyed by device id followed by channel.
 */
public class FishEyeParamsCache {
    private static final FishEyeParamsCache instance = new FishEyeParamsCache();
    private final Map<String, SDK_FishEyeFrame> frames = new HashMap<>();

    public static FishEyeParamsCache getInstance() {
        return instance;
    }

    public SDK_FishEyeFrame getFishFrame(String key) {
        return frames.get(key);
    }

    public void setFishFrame(String key, SDK_FishEyeFrame frame) {
        frames.put(key, frame);
    }

    public void delete(String key) {
        frames.remove(key);
    }
}
