package c.k.a.e0;

import com.lib.sdk.entity.H264_DVR_FILE_DATA;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Local names of a recording's files: <channel>_<begin yyyyMMddHHmmss>_<end>; a thumbnail's name
 * (type 1) is that name, a folder of pictures when isFolder, else with ".jpg".
 */
public class FileNameUtils {

    public static String getRecordFileName(H264_DVR_FILE_DATA rec, int type, boolean isFolder) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        String name = rec.st_0_ch + "_" + format.format(rec.st_3_beginTime.getTime(0)) + "_"
                + format.format(rec.st_4_endTime.getTime(0));
        return type == 1 && !isFolder ? name + ".jpg" : name;
    }
}
