// Stand-in for the maker's SDK bean of a device's ability set on the cloud server: it builds the
// request for SysGetDevAbilitySetFromServer and keeps the abilities the reply names, by key.
package com.lib.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SysDevAbilityInfoBean {
    private final String devId;
    private final HashMap<String, Object> abilities = new HashMap<>();
    private String[] requested = new String[0];

    public SysDevAbilityInfoBean(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    /** {"sn":devId,"caps":[keys or key prefixes]}; no keys asks for all. */
    public String getSendJson(Context context, String... caps) {
        requested = caps;
        JSONObject json = new JSONObject(true);
        json.put("sn", devId);
        json.put("caps", Arrays.asList(caps));
        return json.toJSONString();
    }

    /** Keeps the abilities of a reply: a JSON object of key to value. */
    public void parseJson(String json) {
        abilities.putAll(JSON.parseObject(json));
    }

    public Object getConfig(String key) {
        return abilities.get(key);
    }

    public boolean isConfigSupport(String key) {
        return Boolean.TRUE.equals(abilities.get(key));
    }

    /** True when every key asked for last is supported. */
    public boolean isConfigSupport() {
        for (String key : requested) {
            if (!isConfigSupport(key)) {
                return false;
            }
        }
        return true;
    }

    public Map<String, Object> isConfigSupports() {
        return abilities;
    }
}
