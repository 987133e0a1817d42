// Stand-in for the maker's SDK command to a device's wireless (433 MHz) alarm accessories: a command
// name with two arguments, sent as {"Name":CALSSNAME,..,CALSSNAME:{"Cmd":..,"Arg1":..,"Arg2":..}}; the
// device's reply {"Name":..,"Ret":..,CALSSNAME:{"Cmd":..}} is read back into it.
package com.lib.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.bean.HandleConfigData;

public class OPConsumerProCmd {
    /** The command's name (so spelt in the SDK). */
    public static final String CALSSNAME = "OPConsumerProCmd";
    private String cmdName;
    private String arg1;
    private String arg2;
    private int ret;

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public int getRet() {
        return ret;
    }

    public String getSendMsg() {
        JSONObject cmd = new JSONObject(true);
        cmd.put("Cmd", cmdName);
        cmd.put("Arg1", arg1);
        cmd.put("Arg2", arg2);
        return HandleConfigData.getSendData(CALSSNAME, "0x00000001", cmd);
    }

    /** Reads a reply: its result and the command it answers; false when the text is no reply. */
    public boolean onParse(String json) {
        try {
            JSONObject reply = JSON.parseObject(json);
            ret = reply.getIntValue("Ret");
            JSONObject cmd = reply.getJSONObject(CALSSNAME);
            if (cmd != null) {
                cmdName = cmd.getString("Cmd");
            }
            return reply.containsKey("Ret");
        } catch (RuntimeException e) {
            return false;
        }
    }
}
