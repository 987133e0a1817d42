// Stand-in for the maker's SDK config helper (com.lib.bean): reads a config reply
// {"Name":name,"Ret":100,"SessionID":..,name:<config>} into a bean (a list of beans for an array config)
// with fastjson, and builds the text a config set sends.
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class HandleConfigData<T> {
    private T obj;

    /** Parses the config under the reply's "Name"; false when the text holds none. */
    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> cls) {
        try {
            JSONObject reply = JSON.parseObject(json);
            Object config = reply.get(reply.getString("Name"));
            obj = (T) (config instanceof JSONArray ? new ArrayList<>(((JSONArray) config).toJavaList(cls))
                    : reply.getObject(reply.getString("Name"), cls));
        } catch (RuntimeException e) {
            obj = null;
        }
        return obj != null;
    }

    public T getObj() {
        return obj;
    }

    /** A channel's config name: "name.[channel]"; a device-wide one (channel -1) keeps its name. */
    public static String getFullName(String name, int channel) {
        return channel < 0 ? name : name + ".[" + channel + "]";
    }

    /** The text a config set sends: {"Name":name,"SessionID":session,name:bean}. */
    public static String getSendData(String name, String session, Object bean) {
        JSONObject data = new JSONObject(true);
        data.put("Name", name);
        data.put("SessionID", session);
        data.put(name, bean);
        return data.toJSONString();
    }

    /** The text a config set sends, with the session of the stand-in's replies. */
    public String getSendData(String name, Object bean) {
        return getSendData(name, "0x00000001", bean);
    }

    /** True when the reply's "Ret" says success (100). */
    public static boolean getDataRet(String json) {
        try {
            return JSON.parseObject(json).getIntValue("Ret") == 100;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
