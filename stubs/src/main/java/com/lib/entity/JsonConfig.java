// Stand-in base of the maker's SDK config entities (com.lib.entity): holds one config reply
// {"Name":key,"SessionID":..,key:<config, or one config per channel>} (key: the name, or a channel's
// "name.[channel]") and the channel's config object, which the subclasses read and change;
// getSendMsg gives the whole config back to send.
package com.lib.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public abstract class JsonConfig {
    protected final String name;
    protected JSONObject reply;
    protected JSONObject config;

    protected JsonConfig(String name) {
        this.name = name;
    }

    /** 100 when the reply holds the config (of a per-channel list, the channel's entry), else 0. */
    public int onParse(String json, int channel) {
        try {
            reply = JSON.parseObject(json, Feature.OrderedField);
            Object value = reply.get(reply.getString("Name"));
            config = value instanceof JSONArray ? ((JSONArray) value).getJSONObject(Math.max(channel, 0))
                    : (JSONObject) value;
        } catch (RuntimeException e) {
            config = null;
        }
        return config != null ? 100 : 0;
    }

    public int onParse(String json) {
        return onParse(json, 0);
    }

    /** The text that sets the config as it now stands. */
    public String getSendMsg() {
        JSONObject send = new JSONObject(true);
        String key = reply.getString("Name");
        send.put("Name", key);
        send.put("SessionID", reply.getString("SessionID"));
        send.put(key, reply.get(key));
        return send.toJSONString();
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
