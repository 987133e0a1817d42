// Stand-in for the maker's SDK download task (com.lib.entity): a file of a device to fetch to a local path;
// type tells where the file is: 0 the cloud, 1 the device's storage.
package com.lib.entity;

import java.io.Serializable;

public class DownloadInfo<T> implements Serializable {
    private final int type;
    private final String devId;
    private final T obj;
    private int downloadState;
    private String fileName;
    private int progress;
    private int chnId;

    public DownloadInfo(int type, String devId, T obj) {
        this.type = type;
        this.devId = devId;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public String getDevId() {
        return devId;
    }

    public T getObj() {
        return obj;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }
}
