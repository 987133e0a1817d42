// Stand-in for the maker's SDK struct of a title drawn as dots: width and height in dots, then one
// bit a dot, row by row (written by app.data.ByteUtils in st_N_ order).
package com.lib.bean;

public class SDK_TitleDot {
    public short st_0_width;
    public short st_1_height;
    public byte[] st_3_pDotBuf;

    public SDK_TitleDot(int width, int height) {
        st_3_pDotBuf = new byte[width * height / 8];
    }
}
