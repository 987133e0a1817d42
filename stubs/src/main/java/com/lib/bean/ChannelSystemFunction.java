// Stand-in for the maker's SDK config bean (com.lib.bean): the abilities of a device's channels; the
// Smart H.264 ones per channel (1 = supported).
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ChannelSystemFunction {
    private JSONObject functions = new JSONObject();

    /** Reads the config under name from a reply; false when the reply holds none. */
    public boolean onParse(String json, String name) {
        try {
            functions = JSON.parseObject(json).getJSONObject(name);
        } catch (RuntimeException e) {
            functions = null;
        }
        return functions != null;
    }

    public boolean getSupportIPCTalk() {
        return functions.getBooleanValue("SupportIPCTalk");
    }

    public boolean getSupportPeaInHumanPed() {
        return functions.getBooleanValue("SupportPeaInHumanPed");
    }

    public int[] getSmartH264() {
        return functions.getObject("SmartH264", int[].class);
    }

    public int[] getSmartH264V2() {
        return functions.getObject("SmartH264V2", int[].class);
    }
}
