// Stand-in for the maker's SDK fish-eye frame struct (com.lib.sdk.struct): the frame a multi-lens
// camera's stream reports, with the lens that gives its main picture (0 wide, 1 tele).
package com.lib.sdk.struct;

public class MultiLensParam extends SDK_FishEyeFrame {
    public byte st_1_sensorMain;
}
