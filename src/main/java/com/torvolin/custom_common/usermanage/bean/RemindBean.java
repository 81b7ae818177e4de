/*
 * Holds a member's reminder settings: an on/off flag, an interval and a daily time window. The
 * window is stored in TimerangeBean as seconds since midnight. Both classes are Serializable and
 * Cloneable through Object.clone.
 */
package com.torvolin.custom_common.usermanage.bean;

import java.io.Serializable;

/**
 * 提醒功能
 */

public class RemindBean implements Serializable, Cloneable {

    /**
     * on_off : true
     * interval : 1
     * timerange : {"start":"64800","end":"82800"}
     */

    /**
     * on_off: true 开启
     * false 关闭
     */
    private boolean onOff = false;
    /**
     * 提醒的时间间隔
     */
    private int interval = 0;
    /**
     * timerange : {"start":"64800","end":"82800"}
     */

    private RemindBean.TimerangeBean timerange;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public RemindBean.TimerangeBean getTimerange() {
        return timerange;
    }

    public void setTimerange(RemindBean.TimerangeBean timerange) {
        this.timerange = timerange;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    /**
     * start and end are seconds after midnight, so 7:30 is 7*3600+30*60 = 27000.
     */
    public static class TimerangeBean implements Serializable, Cloneable {
        /**
         * start : 64800 = 18*3600   值等于时分秒转化为秒，如 7:00:30 => 7*3600+0*60+30=25230
         * end : 82800 = 23*3600
         */

        private int start = 0;
        /**
         * 59 + 3540 + 82800 = 86399, which is 23:59:59. By default the window therefore covers the
         * whole day from 0.
         */
        private int end = 59 + 59 * 60 + 23 * 3600;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        @Override
        protected TimerangeBean clone() throws CloneNotSupportedException {
            return (TimerangeBean) super.clone();

        }
    }


    /**
     * Object.clone copies fields shallowly. The copy shares the same TimerangeBean, so edits to
     * its window also change the original unless timerange is cloned and set separately.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
