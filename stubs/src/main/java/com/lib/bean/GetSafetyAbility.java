// Stand-in for the maker's SDK bean of a device's "GetSafetyAbility" answer: how its password can be reset.
package com.lib.bean;

public class GetSafetyAbility {
    public int Question;
    public int VerifyQRCode;

    public int getQuestion() {
        return Question;
    }

    public int getVerifyQRCode() {
        return VerifyQRCode;
    }
}
