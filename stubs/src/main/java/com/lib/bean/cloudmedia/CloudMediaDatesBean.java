// Stand-in for the maker's SDK bean (com.lib.bean.cloudmedia): the days with cloud media, parsed from
// {"AlarmCenter":{"Body":{"Date":[{"Time":"yyyy-MM-dd"},..]}}} into a map of day ("yyyy-MM-dd") to true.
package com.lib.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;

public class CloudMediaDatesBean {
    public HashMap<Object, Boolean> parseJson(String json) {
        HashMap<Object, Boolean> days = new HashMap<>();
        try {
            JSONArray dates = JSON.parseObject(json).getJSONObject("AlarmCenter").getJSONObject("Body").getJSONArray("Date");
            for (int i = 0; i < dates.size(); i++) {
                days.put(dates.getJSONObject(i).getString("Time"), true);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return days;
    }
}
