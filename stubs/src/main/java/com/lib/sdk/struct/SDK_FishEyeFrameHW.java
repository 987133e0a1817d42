// Stand-in for the maker's SDK fish-eye frame struct (com.lib.sdk.struct).
package com.lib.sdk.struct;

public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
    public int st_0_frameType;
}
