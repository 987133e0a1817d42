// Stand-in for the maker's SDK channel-name struct (com.lib.sdk.entity): one title per channel,
// read by app.data.ByteUtils; the channel count comes with the reply (arg3).
package com.lib.sdk.entity;

import java.io.Serializable;

public class SDK_ChannelNameConfigAll implements Serializable {
    public byte[][] st_channelTitle = new byte[32][64];
    public int nChnCount;

    public int getCanUsedChannelSize() {
        return nChnCount;
    }
}
