/*
 * Builds the program for a run mode: a total duration, the mode id and four ModeDevBean outputs.
 * The drying (HONGGAN) and DIY modes are assembled from objects stored with MySPUtils, other modes
 * come from ParseHelper's JSON, and a second builder decodes the device's byte payload. Both
 * in-code builders order the list as ultraviolet, oxygen, fan, high temperature, whatever order
 * the bytes arrive in.
 */
package com.torvolin.f4u.device.bean;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.torvolin.core.utils.DataConvertUtils;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.f4u.constant.SPKey;
import com.torvolin.f4u.device.ParseHelper;
import com.torvolin.f4u.device.constant.ModeFuncConstance;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class RunModeBean implements Serializable {

    // 所花费总时间
    private int duration;
    /**
     * Compared against ParseHelper's MODE constants to pick how the program is built.
     */
    private byte modeType;
    private List<ModeDevBean> modeDevBeans;

    public RunModeBean(int duration, byte modeType, List<ModeDevBean> modeDevBeans) {
        this.duration = duration;
        this.modeType = modeType;
        this.modeDevBeans = modeDevBeans;
    }

    /**
     * 获取模式数据
     *
     * @param modeType 模式ID
     * @return 当前模式模式数据，如果没有保存的模式信息，返回null
     */
    public static RunModeBean getRunModeBean(byte modeType) {
        List<ModeDevBean> list = new ArrayList<>();
        int duration;
        ModeDevBean ziwai, chouyang, fengshan, gaowen;

        // Drying needs only the stored high-temperature output, and returns null if it was never
        // saved. Ultraviolet and oxygen are switched off, and the fan runs from 0 to the stored
        // total time or TIME_HONG_GAN_DEFAULT.
        if (modeType == ParseHelper.MODE_HONGGAN) {
            // 烘干模式
            gaowen = (ModeDevBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_HONGGAN_DEV_GAOWEN);
            if (ObjectUtils.isEmpty(gaowen)) {
                return null;
            }
            duration = MySPUtils.getInt(MySPUtils.NAME_USER_DATA, SPKey.KEY_HONGGAN_MODE_TOTAL_TIME, ModeFuncConstance.TIME_HONG_GAN_DEFAULT);
            ziwai = new ModeDevBean(ModeDevBean.TYPE_ZI_WAI, false, 0, 0, 0);
            chouyang = new ModeDevBean(ModeDevBean.TYPE_CHOU_YANG, false, 0, 0, 0);
            fengshan = new ModeDevBean(ModeDevBean.TYPE_FENG_SHAN, true, 0, duration, 0);
        } else if (modeType == ParseHelper.MODE_DIY) {
            // diy模式，获取diy模式设置信息
            ziwai = (ModeDevBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_ZIWAI);
            chouyang = (ModeDevBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_CHOUYANG);
            gaowen = (ModeDevBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_GAOWEN);
            // All three stored DIY outputs must exist; if any one is missing the mode counts as
            // never configured.
            if (ObjectUtils.isEmpty(ziwai) || ObjectUtils.isEmpty(chouyang)
                    || ObjectUtils.isEmpty(gaowen)) {
                // 没有diy模式数据
                return null;
            }
            int ziwaiDuration = ziwai.isOpen() ? ziwai.getDuration() : 0;
            int gaowenDuration = gaowen.isOpen() ? gaowen.getDuration() : 0;
            // Only open outputs count, and oxygen never does. Ultraviolet open from 0 to 30 plus
            // high temperature open from 30 to 90 gives 30 + 60 = 90, and the fan then runs from 0
            // to 90.
            duration = ziwaiDuration + gaowenDuration;
            fengshan = new ModeDevBean(ModeDevBean.TYPE_FENG_SHAN, true, 0, duration, 0);
        } else {
            // Any other mode is read from ParseHelper.getModeJson, so its list order is whatever
            // the JSON holds. Gson returns null for a null string.
            return new Gson().fromJson(ParseHelper.getModeJson(modeType), RunModeBean.class);
        }
        list.add(ziwai);
        list.add(chouyang);
        list.add(fengshan);
        list.add(gaowen);

        return new RunModeBean(duration, modeType, list);
    }

    /**
     * Layout: byte 0 is skipped, byte 1 is the mode, byte 2 is the total in TIME_UNIT steps and
     * byte 3 is skipped. Bytes 4–15 hold four triples (flag byte, start, end) for high
     * temperature, ultraviolet, oxygen and fan. A payload shorter than 16 bytes throws
     * BufferUnderflowException to the caller.
     */
    public static RunModeBean getRunModeBean(byte[] data) {
        if (ObjectUtils.isEmpty(data)) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // 跳过首字节
        byteBuffer.get();
        byte modeType = byteBuffer.get();
        // The & 0xff reads the count as unsigned, so 0xC8 gives 200 steps instead of -56.
        int duration = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;
        // 跳过一个字节
        byteBuffer.get();
        // 4：高温，bit0为使能，其余位为温度
        byte gaoweiTemperatureSwitch = byteBuffer.get();
        int gaoweiTemperatureStartTime = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;
        int gaoweiTemperatureEndTime = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;
        // 1：紫外
        byte ziwaiTemperatureSwitch = byteBuffer.get();
        int ziwaiTemperatureStartTime = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;
        int ziwaiTemperatureEndTime = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;
        // 2：冲氧
        byte chongyangTemperatureSwitch = byteBuffer.get();
        int chongyangTemperatureStartTime = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;
        int chongyangTemperatureEndTime = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;
        // 3：风扇
        byte fengshanTemperatureSwitch = byteBuffer.get();
        int fengshanTemperatureStartTime = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;
        int fengshanTemperatureEndTime = (byteBuffer.get() & 0xff) * ModeFuncConstance.TIME_UNIT;

        // For high temperature, the enable flag comes from index 0 of the flag byte and the
        // temperature from the bits above it. 0x51 gives enabled and 0x51 >> 1 = 0x28 = 40.
        ModeDevBean gaowen = new ModeDevBean(ModeDevBean.TYPE_GAOWEN, DataConvertUtils.getBoolean(gaoweiTemperatureSwitch, 0), gaoweiTemperatureStartTime, gaoweiTemperatureEndTime, gaoweiTemperatureSwitch >> 1);
        ModeDevBean ziwai = new ModeDevBean(ModeDevBean.TYPE_ZI_WAI, DataConvertUtils.getBoolean(ziwaiTemperatureSwitch, 0), ziwaiTemperatureStartTime, ziwaiTemperatureEndTime, 0);
        ModeDevBean chouyang = new ModeDevBean(ModeDevBean.TYPE_CHOU_YANG, DataConvertUtils.getBoolean(chongyangTemperatureSwitch, 0), chongyangTemperatureStartTime, chongyangTemperatureEndTime, 0);
        ModeDevBean fengshan = new ModeDevBean(ModeDevBean.TYPE_FENG_SHAN, DataConvertUtils.getBoolean(fengshanTemperatureSwitch, 0), fengshanTemperatureStartTime, fengshanTemperatureEndTime, 0);

        // The list is rebuilt in the same order the other builder uses, so each output sits at the
        // same index whichever way the program was built.
        List<ModeDevBean> list = new ArrayList<>();
        list.add(ziwai);
        list.add(chouyang);
        list.add(fengshan);
        list.add(gaowen);

        return new RunModeBean(duration, modeType, list);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public byte getModeType() {
        return modeType;
    }

    public void setModeType(byte modeType) {
        this.modeType = modeType;
    }

    public List<ModeDevBean> getModeDevBeans() {
        return modeDevBeans;
    }

    public void setModeDevBeans(List<ModeDevBean> modeDevBeans) {
        this.modeDevBeans = modeDevBeans;
    }
}
