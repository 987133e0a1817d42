// Stand-in for the maker's SDK (com.lib.bean): the base of its config beans. One device config is kept
// as JSON; getters read it, setters change it, getSendMsg gives the text a set sends.
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonConfig {
    public String name;
    protected JSONObject config;

    public JsonConfig(String name) {
        this.name = name;
    }

    /** Reads the config of a reply {"Name":..,name:config}; false when it holds none. */
    protected boolean read(String json) {
        try {
            JSONObject reply = JSON.parseObject(json);
            config = reply.getJSONObject(reply.getString("Name"));
        } catch (RuntimeException e) {
            config = null;
        }
        return config != null;
    }

    public JSONObject getJsonObject() {
        return config;
    }

    public String getSendMsg() {
        return HandleConfigData.getSendData(name, "0x00000001", config);
    }
}
