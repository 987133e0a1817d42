// Stand-in for the maker's SDK bean (com.lib.bean): which channels of a device are picked for play.
package com.lib.bean;

import java.util.HashMap;

public class PlayInformation {
    private final HashMap<Integer, Boolean> hashMap = new HashMap<>();

    public PlayInformation(String devId) {
    }

    public HashMap<Integer, Boolean> getHashMap() {
        return hashMap;
    }
}
