// Stand-in for the maker's SDK fish-eye frame structs (com.lib.sdk.struct): the base of the hardware,
// software and CM frames a stream reports, filled by app.data.ByteUtils in st_N_ order.
package com.lib.sdk.struct;

public class SDK_FishEyeFrame {
}
