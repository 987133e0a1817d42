// Stand-in for the maker's SDK entity of the "SystemFunction" config: groups of support flags.
package com.lib.entity;

import com.alibaba.fastjson.JSONObject;
import com.lib.bean.JsonConfig;

public class SystemFunctionAbility extends JsonConfig {

    public SystemFunctionAbility(String name) {
        super(name);
    }

    public int onParse(String json) {
        return onParse(json, 0);
    }

    /** The flag in any group. */
    private boolean flag(String key) {
        for (Object group : config.values()) {
            if (group instanceof JSONObject && ((JSONObject) group).getBooleanValue(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean getSmartH264() {
        return flag("SmartH264");
    }

    public boolean isSmartH264V2() {
        return flag("SmartH264V2");
    }

    public boolean isSupportShowH265X() {
        return flag("SupportShowH265X");
    }
}
