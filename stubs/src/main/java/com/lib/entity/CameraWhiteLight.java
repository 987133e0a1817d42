// Stand-in for the maker's SDK beans of the "Camera.WhiteLight" config: the work mode ("Auto" full
// colour, "Close" normal night vision, "Intelligent" lit on motion), the motion-triggered level and
// duration, and the work period.
package com.lib.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class CameraWhiteLight {

    public static class WhiteLight {
        private String workMode;
        private MoveTrigLight moveTrigLight;
        private WorkPeriod workPeriod;

        @JSONField(name = "WorkMode")
        public String getWorkMode() {
            return workMode;
        }

        @JSONField(name = "WorkMode")
        public void setWorkMode(String workMode) {
            this.workMode = workMode;
        }

        @JSONField(name = "MoveTrigLight")
        public MoveTrigLight getMoveTrigLight() {
            return moveTrigLight;
        }

        @JSONField(name = "MoveTrigLight")
        public void setMoveTrigLight(MoveTrigLight moveTrigLight) {
            this.moveTrigLight = moveTrigLight;
        }

        @JSONField(name = "WorkPeriod")
        public WorkPeriod getWorkPeriod() {
            return workPeriod;
        }

        @JSONField(name = "WorkPeriod")
        public void setWorkPeriod(WorkPeriod workPeriod) {
            this.workPeriod = workPeriod;
        }
    }

    /** Level 1, 3 or 5 (low to high sensitivity); duration in seconds. */
    public static class MoveTrigLight {
        @JSONField(name = "Level")
        public int level;
        @JSONField(name = "Duration")
        public int duration;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    public static class WorkPeriod {
        @JSONField(name = "SHour")
        public int sHour;
        @JSONField(name = "SMinute")
        public int sMinute;
        @JSONField(name = "EHour")
        public int eHour;
        @JSONField(name = "EMinute")
        public int eMinute;

        public void setSHour(int hour) {
            sHour = hour;
        }

        public void setSMinute(int minute) {
            sMinute = minute;
        }

        public void setEHour(int hour) {
            eHour = hour;
        }

        public void setEMinute(int minute) {
            eMinute = minute;
        }
    }
}
