/*
 * Decodes the device's status payload into a Serializable value object. parse reads fixed
 * little-endian fields from the start of the array. Instances come only from parse, and the
 * setters let callers change the values afterwards.
 */
package com.torvolin.f4u.device.bean;

import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.core.utils.DataConvertUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DeviceSysInfoBean implements Serializable {

    // 运行状态
    private byte status;
    // 当前模式
    private byte currentMode;
    // 总时间
    private int totalTime;
    // 已运行时间
    private int runedTime;
    // 温度
    private byte temperature;
    // 加热棒使能，0：禁止使用；1：允许使用
    private boolean jiarebangEnable;
    // 紫外灯使能，0：禁止使用；1：允许使用；下同
    private boolean ziwaiEnable;
    // 冲氧控制
    private boolean chouyangEnable;
    // 风扇使能
    private boolean fengshanEnable;
    // 预约模式
    private byte preMode;

    /**
     * Private, so parse is the only way to build one, and a null result from parse means the
     * payload could not be decoded.
     */
    private DeviceSysInfoBean(byte status, byte currentMode, int totalTime, int runedTime, byte temperature, boolean jiarebangEnable, boolean ziwaiEnable, boolean chouyangEnable, boolean fengshanEnable, byte preMode) {
        this.status = status;
        this.currentMode = currentMode;
        this.totalTime = totalTime;
        this.runedTime = runedTime;
        this.temperature = temperature;
        this.jiarebangEnable = jiarebangEnable;
        this.ziwaiEnable = ziwaiEnable;
        this.chouyangEnable = chouyangEnable;
        this.fengshanEnable = fengshanEnable;
        this.preMode = preMode;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(byte currentMode) {
        this.currentMode = currentMode;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getRunedTime() {
        return runedTime;
    }

    public void setRunedTime(int runedTime) {
        this.runedTime = runedTime;
    }

    public byte getTemperature() {
        return temperature;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public boolean isJiarebangEnable() {
        return jiarebangEnable;
    }

    public void setJiarebangEnable(boolean jiarebangEnable) {
        this.jiarebangEnable = jiarebangEnable;
    }

    public boolean isZiwaiEnable() {
        return ziwaiEnable;
    }

    public void setZiwaiEnable(boolean ziwaiEnable) {
        this.ziwaiEnable = ziwaiEnable;
    }

    public boolean isChouyangEnable() {
        return chouyangEnable;
    }

    public void setChouyangEnable(boolean chouyangEnable) {
        this.chouyangEnable = chouyangEnable;
    }

    public boolean isFengshanEnable() {
        return fengshanEnable;
    }

    public void setFengshanEnable(boolean fengshanEnable) {
        this.fengshanEnable = fengshanEnable;
    }

    public byte getPreMode() {
        return preMode;
    }

    public void setPreMode(byte preMode) {
        this.preMode = preMode;
    }

    /**
     * Layout: byte 0 is status, byte 1 is mode, bytes 2–3 and 4–5 are unsigned 16-bit total and
     * run times, byte 6 holds the flags, byte 7 is skipped, byte 8 is temperature and byte 9 is
     * preMode. At least 10 bytes are needed, and any extra bytes are ignored.
     */
    public static DeviceSysInfoBean parse(byte[] data) {
        // A null or empty array returns null before anything is logged.
        if (ObjectUtils.isEmpty(data)) {
            return null;
        }
        try {
            Log.v("DeviceSysInfoBean", ConvertUtils.bytes2HexString(data));
            ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            byte status = byteBuffer.get();
            byte currentMode = byteBuffer.get();
            // The & 0xffff keeps values above 32767 positive. Bytes 0x10 0x27 read little-endian
            // as 0x2710, which is 10000, and 0xFF 0xFF gives 65535 instead of -1.
            int totalTime = byteBuffer.getShort() & 0xffff;
            int runedTime = byteBuffer.getShort() & 0xffff;
            byte temperatureSwitchs = byteBuffer.get();
            // The four enable flags all come from byte 6, read by DataConvertUtils.getBoolean at
            // indices 0 to 3.
            boolean jiarebangEnable = DataConvertUtils.getBoolean(temperatureSwitchs, 0);
            boolean ziwaiEnable = DataConvertUtils.getBoolean(temperatureSwitchs, 1);
            boolean chouyangEnable = DataConvertUtils.getBoolean(temperatureSwitchs, 2);
            boolean fengshanEnable = DataConvertUtils.getBoolean(temperatureSwitchs, 3);
            // Byte 7 is read only to move the position on to the temperature byte.
            byteBuffer.get();
            byte gaoweiTemperature = byteBuffer.get();
            byte preMode = byteBuffer.get();
            // The temperature argument is byte 8. The flags byte named temperatureSwitchs supplies
            // only the booleans.
            return new DeviceSysInfoBean(status, currentMode, totalTime, runedTime, gaoweiTemperature, jiarebangEnable, ziwaiEnable, chouyangEnable, fengshanEnable, preMode);
        } catch (Exception e) {
            // A payload shorter than 10 bytes throws BufferUnderflowException, which is caught
            // here along with any other exception and turned into null.
            return null;
        }
    }
}
