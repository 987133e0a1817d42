// Stand-in for the maker's device/cloud SDK (com.lib): the extra content of an SDK reply.
package com.lib;

public class MsgContent {
    public int sender;
    public int seq;
    public int arg3;
    public String str;
    public byte[] pData;
}
