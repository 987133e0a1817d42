// Stand-in for the maker's SDK alarm record (com.lib.entity), read from the alarm server's JSON text:
// {"ID","SN","Channel","Event","StartTime":"yyyy-MM-dd HH:mm:ss","Pic":picture,"PicSize","VideoInfo":{..},"ExtInfo"}.
package com.lib.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class AlarmInfo {
    private JSONObject json = new JSONObject();

    public boolean onParse(String text) {
        try {
            json = JSON.parseObject(text);
            return json != null && json.containsKey("ID");
        } catch (RuntimeException e) {
            json = new JSONObject();
            return false;
        }
    }

    public String getId() {
        return json.getString("ID");
    }

    public String getSn() {
        return json.getString("SN");
    }

    public int getChannel() {
        return json.getIntValue("Channel");
    }

    public String getEvent() {
        return json.getString("Event");
    }

    public String getStartTime() {
        return json.getString("StartTime");
    }

    public String getPic() {
        return json.getString("Pic");
    }

    public int getPicSize() {
        return json.getIntValue("PicSize");
    }

    public boolean isHavePic() {
        return getPic() != null;
    }

    public boolean isVideoInfo() {
        return json.containsKey("VideoInfo");
    }

    public String getExtInfo() {
        return json.getString("ExtInfo");
    }

    /** The user data in the extra info ({"UserData":..}), or null. */
    public String getExtUserData() {
        try {
            return JSON.parseObject(getExtInfo()).getString("UserData");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
