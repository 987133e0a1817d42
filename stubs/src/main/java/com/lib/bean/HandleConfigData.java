// Stand-in for the maker's SDK config helper (com.lib.bean): reads a config reply
// {"Name":name,"Ret":100,"SessionID":..,name:<config>} into a bean with fastjson.
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HandleConfigData<T> {
    private T obj;

    /** Parses the config under the reply's "Name"; false when the text holds none. */
    public boolean getDataObj(String json, Class<T> cls) {
        try {
            JSONObject reply = JSON.parseObject(json);
            obj = reply.getObject(reply.getString("Name"), cls);
        } catch (RuntimeException e) {
            obj = null;
        }
        return obj != null;
    }

    public T getObj() {
        return obj;
    }
}
