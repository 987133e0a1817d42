// Stand-in for the maker's SDK entity of a digital channel's "NetUse.DigitalEncode" config; it has
// the form of Simplify.Encode.
package com.lib.entity;

public class DigitalEncodeConfig extends EncodeConfigSimplify {

    public DigitalEncodeConfig(String name) {
        super(name);
    }
}
