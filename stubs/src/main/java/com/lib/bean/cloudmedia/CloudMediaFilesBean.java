// Stand-in for the maker's SDK bean (com.lib.bean.cloudmedia): the cloud clips found for a day.
package com.lib.bean.cloudmedia;

import com.lib.sdk.entity.H264_DVR_FILE_DATA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CloudMediaFilesBean {
    public final Calendar calendar;
    public List<CloudMediaFileInfoBean> fileList = new ArrayList<>();

    public CloudMediaFilesBean(Calendar calendar) {
        this.calendar = calendar;
    }

    /** The clip playing at time ("yyyy-MM-dd HH:mm:ss"), or null. */
    public CloudMediaFileInfoBean getContain(String time) {
        Date at = CloudMediaFileInfoBean.parse(time);
        for (CloudMediaFileInfoBean file : fileList) {
            if (at != null && !at.before(file.getStartTimeByYear()) && !at.after(file.getEndTimeByYear())) {
                return file;
            }
        }
        return null;
    }

    /** The clips as file records, to download. */
    public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
        List<H264_DVR_FILE_DATA> files = new ArrayList<>();
        for (CloudMediaFileInfoBean file : fileList) {
            H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
            app.data.ByteUtils.setValue(data.st_2_fileName, file.fileName);
            data.st_0_ch = file.channel;
            data.channel = file.channel;
            data.st_3_beginTime.setDate(file.getStartTimeByYear());
            data.st_4_endTime.setDate(file.getEndTimeByYear());
            files.add(data);
        }
        return files;
    }
}
