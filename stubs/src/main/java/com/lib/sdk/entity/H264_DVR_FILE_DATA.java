// Stand-in for the maker's SDK record-file struct (com.lib.sdk.entity): one recording of a channel (or a
// cloud clip), struct fields in st_N_ order, read by app.data.ByteUtils; the plain fields are app-side state.
package com.lib.sdk.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class H264_DVR_FILE_DATA implements Serializable {
    public int st_0_ch;
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();

    /** A file holding pictures rather than a video. */
    public boolean isFile;
    /** -1 wanted, 3 downloaded. */
    public int downloadStatus;
    public int channel;
    public int downloadType;
    public int currentPos;
    public boolean isChecked;
    public app.main.core.player.cloud.record.RecordLength recordLength;

    public void setRecordLenType(app.main.core.player.cloud.record.RecordLength recordLength) {
        this.recordLength = recordLength;
    }
    public String savedFileName;
    public String pictureName;
    public String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName != null ? fileName : app.data.ByteUtils.bytesToString(st_2_fileName);
    }

    /** The start as "yyyy-MM-dd". */
    public String getStartDate() {
        return st_3_beginTime.getDate();
    }

    /** The start as "HH:mm:ss". */
    public String getStartTimeOfDay() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(st_3_beginTime.getTime(0));
    }
}
