// Stand-in for the maker's SDK entity (com.lib.entity): the uploaded Wi-Fi and battery data of a
// device's channels.
package com.lib.entity;

import java.util.List;

public class RemoteListBean {
    private List<Remote> remoteList;

    public List<Remote> getRemoteList() {
        return remoteList;
    }

    public void setRemoteList(List<Remote> remoteList) {
        this.remoteList = remoteList;
    }
}
