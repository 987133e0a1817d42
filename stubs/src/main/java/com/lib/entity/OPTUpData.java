// Stand-in for the maker's SDK entity (com.lib.entity): a request to upload data of a type (8: Wi-Fi and
// battery of battery cameras).
package com.lib.entity;

public class OPTUpData {
    private int upLoadDataType;
    private String specificType;

    public int getUpLoadDataType() {
        return upLoadDataType;
    }

    public void setUpLoadDataType(int upLoadDataType) {
        this.upLoadDataType = upLoadDataType;
    }

    public String getSpecificType() {
        return specificType;
    }

    public void setSpecificType(String specificType) {
        this.specificType = specificType;
    }
}
