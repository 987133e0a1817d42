// Stand-in for the maker's SDK bean (com.lib.entity) of a device's "OPVersionReq" answer.
package com.lib.entity;

public class OPVersionRep {
    public String ChangeLog;

    public String getChangeLog() {
        return ChangeLog;
    }
}
