// Stand-in for the maker's SDK (com.lib.bean): a channel's "Detect.HumanDetection" config, read and
// written with fastjson.
package com.lib.bean;

import java.util.List;

public class HumanDetectionBean {
    private boolean enable;
    private boolean showTrack;
    private List<PedRule> pedRules;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public List<PedRule> getPedRules() {
        return pedRules;
    }

    public void setPedRules(List<PedRule> pedRules) {
        this.pedRules = pedRules;
    }

    /** A rule for people: on/off and its shape (0 a line, 1 an area). */
    public static class PedRule {
        private boolean enable;
        private int ruleType;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }
    }
}
