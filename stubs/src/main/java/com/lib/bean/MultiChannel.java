// Stand-in for the maker's SDK config bean (com.lib.bean): MultiChannel, whether a device shows its
// channels split in one picture.
package com.lib.bean;

public class MultiChannel {
    private boolean split;

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }
}
