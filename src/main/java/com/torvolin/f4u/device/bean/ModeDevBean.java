/*
 * Holds the settings of one output within a run mode: its type code, enabled flag, start and end
 * times and temperature. RunModeBean builds these from stored settings, from JSON or from device
 * bytes and keeps four of them per mode. The helpers give the on-time length and the start and end
 * counted in whole TIME_UNIT steps.
 */
package com.torvolin.f4u.device.bean;

import java.io.Serializable;
import com.torvolin.f4u.device.constant.ModeFuncConstance;

public class ModeDevBean implements Serializable {

    public static final int TYPE_ZI_WAI = 1;
    public static final int TYPE_CHOU_YANG = 2;
    public static final int TYPE_FENG_SHAN = 3;
    public static final int TYPE_GAOWEN = 4;

    // 设备类型，1：紫外; 2：仓氧; 3：风扇; 4：高温
    private int type;
    // 是否进行使能
    private boolean isOpen;
    // 模式设备运行的起始时间
    private int startTime;
    // 模式设备运行的结束时间
    private int endTime;
    // 温度
    private int temperature;

    public ModeDevBean(int type, boolean isOpen, int startTime, int endTime, int temperature) {
        this.type = type;
        this.isOpen = isOpen;
        this.startTime = startTime;
        this.endTime = endTime;
        this.temperature = temperature;
    }

    /**
     * Leaves every field at 0 or false, so the type is 0 and matches none of the TYPE constants
     * until it is set.
     */
    public ModeDevBean() {}

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getNUnitStartTime() {
        // Integer division drops any remainder: a start time of 7 units plus part of a unit
        // returns 7.
        return startTime / ModeFuncConstance.TIME_UNIT;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getNUnitEndTime() {
        return endTime / ModeFuncConstance.TIME_UNIT;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getDuration() {
        // Gives end minus start whatever isOpen says, so callers that want only active time check
        // isOpen first, as RunModeBean does.
        return endTime - startTime;
    }

    @Override
    public String toString() {
        return "ModeDevBean{" +
                "type=" + type +
                ", isOpen=" + isOpen +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", temperature=" + temperature +
                '}';
    }
}
