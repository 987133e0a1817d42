// Stand-in for the maker's SDK fish-eye frame struct (com.lib.sdk.struct): the software frame with
// its lens type (1 or 2: 360 degrees, 3: 180 degrees).
package com.lib.sdk.struct;

public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
    public int st_0_frameType;
    public int st_1_lensType;
}
