// Stand-in for the maker's SDK bean of a device's "SupportExtRecord" ability: which streams it can
// record, as a hex text ("0x00000000", "0x00000001", "0x00000002").
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_SupportExtRecordJSON_JSON {
    @JSONField(name = "AbilityPram")
    private String abilityPram;

    public String getAbilityPram() {
        return abilityPram;
    }

    public void setAbilityPram(String abilityPram) {
        this.abilityPram = abilityPram;
    }
}
