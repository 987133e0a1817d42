// Stand-in for the maker's SDK struct (com.lib.cloud): the days of a month that have media.
package com.lib.cloud;

import com.lib.sdk.entity.SDK_SYSTEM_TIME;

public class MediaDates {
    public int st_3_nItemCount;
    public SDK_SYSTEM_TIME[] st_4_date = new SDK_SYSTEM_TIME[0];
}
