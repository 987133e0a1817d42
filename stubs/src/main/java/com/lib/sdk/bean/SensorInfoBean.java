// Stand-in for the maker's SDK config bean (com.lib.sdk.bean): a multi-lens camera's lens config,
// the lens that gives its main picture (0 wide, 1 tele).
package com.lib.sdk.bean;

public class SensorInfoBean {
    public int SensorMain;
}
