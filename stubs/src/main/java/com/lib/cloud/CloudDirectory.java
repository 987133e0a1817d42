// Stand-in for the maker's cloud storage client (com.lib.cloud): the cloud of this stand-in keeps no
// media, so searches find no days and thumbnail downloads find nothing (they reply -1).
package com.lib.cloud;

import com.lib.FunSDK;

public class CloudDirectory {
    public static final int SEARCH_MEDIA_BY_MONTH = 6202;
    public static final int DOWNLOAD_THUMBNAIL = 6204;

    /** Days of a month with cloud media: replies SEARCH_MEDIA_BY_MONTH with str = a JSON list of none. */
    public static int SearchMediaByMoth(int hUser, String devId, int channel, String stream, int time, int seq) {
        FunSDK.reply(hUser, SEARCH_MEDIA_BY_MONTH, 0, 0, "{\"AlarmCenter\":{\"Body\":{\"Date\":[]}}}", null, seq);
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
