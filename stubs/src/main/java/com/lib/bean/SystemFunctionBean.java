// Stand-in for the maker's SDK bean of a device's "SystemFunction" config: groups of support flags.
package com.lib.bean;

public class SystemFunctionBean {
    public AlarmFunction AlarmFunction;
    public OtherFunction OtherFunction;

    public static class AlarmFunction {
        /** Wireless (433 MHz) alarm accessories. */
        public boolean Consumer433Alarm;
        public Boolean HumanDectionNVRNew;
        public Boolean PEAInHumanPed;
    }

    public static class OtherFunction {
        public Boolean SupportAlarmVoiceTipsType;
        public Boolean SupportCustomLocalAlarmAudio;
        public boolean SupportDigitalEncode;
    }
}
