// Stand-in for the maker's SDK (com.lib.bean): the base of its config beans and entities. One device
// config is kept as JSON (of a reply holding one config per channel, the channel's entry); getters read
// it, setters change it, getSendMsg gives the text a set sends (the whole per-channel list, if any).
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class JsonConfig {
    public String name;
    protected JSONObject config;
    /** The per-channel list the last reply held; null when it held one config. */
    protected JSONArray list;

    public JsonConfig(String name) {
        this.name = name;
    }

    /** Reads the config of a reply {"Name":..,name:config}; false when it holds none. */
    protected boolean read(String json) {
        return onParse(json, 0) == 100;
    }

    /** 100 when the reply holds the config (of a per-channel list, the channel's entry), else 0. */
    public int onParse(String json, int channel) {
        try {
            JSONObject reply = JSON.parseObject(json, Feature.OrderedField);
            Object value = reply.get(reply.getString("Name"));
            list = value instanceof JSONArray ? (JSONArray) value : null;
            config = list != null ? list.getJSONObject(Math.max(channel, 0)) : (JSONObject) value;
        } catch (RuntimeException e) {
            config = null;
        }
        return config != null ? 100 : 0;
    }

    public JSONObject getJsonObject() {
        return config;
    }

    public String getSendMsg() {
        return HandleConfigData.getSendData(name, "0x00000001", list != null ? list : config);
    }

    /** A number given as "0x.." hex text or as a number; 0 when absent. */
    protected static long hex(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value == null ? "0" : value.toString();
        return text.startsWith("0x") ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
    }
}
