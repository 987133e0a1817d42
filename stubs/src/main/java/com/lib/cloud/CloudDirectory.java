// Stand-in for the maker's cloud storage client (com.lib.cloud): month searches find the days of the
// device's cloud clips (FunSDK.cloudClips); thumbnail downloads find nothing (they reply -1).
package com.lib.cloud;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;

import java.util.ArrayList;
import java.util.List;

public class CloudDirectory {
    public static final int SEARCH_MEDIA_BY_MONTH = 6202;
    public static final int DOWNLOAD_THUMBNAIL = 6204;

    /** Days of the month of time with cloud clips of the channel: replies SEARCH_MEDIA_BY_MONTH, str = the days' JSON. */
    public static int SearchMediaByMoth(int hUser, String devId, int channel, String stream, int time, int seq) {
        List<String> starts = new ArrayList<>();
        for (JSONObject clip : FunSDK.cloudClips(devId, channel)) {
            starts.add(clip.getString("StartTime"));
        }
        FunSDK.reply(hUser, SEARCH_MEDIA_BY_MONTH, 0, 0, MpsClient.days(starts, time), null, seq);
        return 0;
    }

    public static int DownloadThumbnailByTime(int hUser, String devId, String path, String stream, String msgType,
                                              int channel, int begin, int end, int width, int height, int type, int seq) {
        FunSDK.reply(hUser, DOWNLOAD_THUMBNAIL, -1, 0, path, null, seq);
        return 1;
    }

    public static int StopDownloadThumbnail() {
        return 0;
    }
}
