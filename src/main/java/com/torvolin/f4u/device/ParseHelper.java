/*
 * Protocol byte constants and mode lookups. MODE values name run modes, STATUS values name device
 * states, and CMD_TYPE values are the command byte F4UDeviceController puts first in each request
 * and matches against responses. The two static methods turn a mode byte into a display string or
 * into the text of its asset file.
 */
package com.torvolin.f4u.device;

import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.f4u.R;

public final class ParseHelper {

    // 模式类型
    /** 禁用 */
    public static final byte MODE_DISABLE = (byte) 0x00;
    /** 模式1 */
    public static final byte MODE_1 = (byte) 0x01;
    /** 模式2 */
    public static final byte MODE_2 = (byte) 0x02;
    /** 烘干 */
    public static final byte MODE_HONGGAN = (byte) 0x03;
    /** 口罩蓬松 */
    public static final byte MODE_KOUZHAO = (byte) 0x11;
    /** 内衣灭菌 */
    public static final byte MODE_NEIYI = (byte) 0x12;
    /** 体温计灭菌 */
    public static final byte MODE_TIWENJI = (byte) 0x13;
    /**
     * getModeName maps it to R.string.mode_guijiao.
     */
    public static final byte MODE_GUIJIAO = (byte) 0x14;
    /** 餐具灭菌 */
    public static final byte MODE_CANJU = (byte) 0x15;
    /** 牙刷灭菌 */
    public static final byte MODE_YASHUA = (byte) 0x16;
    /** 毛巾灭菌 */
    public static final byte MODE_MAOJIN = (byte) 0x17;
    /** 手机灭菌 */
    public static final byte MODE_SHOUJI = (byte) 0x18;
    /** 首饰灭菌 */
    public static final byte MODE_SHOUSHI = (byte) 0x19;
    /** 美容仪灭菌 */
    public static final byte MODE_MEIRONGYI = (byte) 0x1A;
    /** DIY模式灭菌 */
    public static final byte MODE_DIY = (byte) 0x10;

    /**
     * Resolves the name with a switch on the raw byte. Any value without a case, including
     * MODE_DISABLE and undefined bytes such as 0x05, falls to the generic R.string.mode.
     */
    public static String getModeName(byte mode) {
        int resId;
        // Case labels are compile-time byte constants, so the switch compares exact byte values,
        // and MODE_DIY's place after MODE_MEIRONGYI does not matter.
        switch (mode) {
            case MODE_1:
                resId = R.string.mode_1;
                break;
            case MODE_2:
                resId = R.string.mode_2;
                break;
            case MODE_HONGGAN:
                resId = R.string.mode_honggan;
                break;
            case MODE_KOUZHAO:
                resId = R.string.mode_kouzhao;
                break;
            case MODE_NEIYI:
                resId = R.string.mode_neiyi;
                break;
            case MODE_TIWENJI:
                resId = R.string.mode_tiwenji;
                break;
            case MODE_GUIJIAO:
                resId = R.string.mode_guijiao;
                break;
            case MODE_CANJU:
                resId = R.string.mode_canju;
                break;
            case MODE_YASHUA:
                resId = R.string.mode_yashua;
                break;
            case MODE_MAOJIN:
                resId = R.string.mode_maojin;
                break;
            case MODE_SHOUJI:
                resId = R.string.mode_shouji;
                break;
            case MODE_SHOUSHI:
                resId = R.string.mode_shoushi;
                break;
            case MODE_MEIRONGYI:
                resId = R.string.mode_meirongyi;
                break;
            case MODE_DIY:
                resId = R.string.mode_diy;
                break;
            default:
                resId = R.string.mode;
        }
        return ResourceUtils.getString(resId);
    }

    /**
     * Concatenation writes the byte as a signed decimal, so MODE_KOUZHAO (0x11) reads
     * "device_modes/17.json" and MODE_MEIRONGYI (0x1A) reads "device_modes/26.json". A byte above
     * 0x7F would put a negative number in the path.
     */
    public static String getModeJson(byte mode) {
        // The fully qualified name avoids a clash with the imported project ResourceUtils used by
        // getModeName.
        return com.blankj.utilcode.util.ResourceUtils.readAssets2String("device_modes/" + mode+".json");
    }

    // 状态
    /** 待机状态 */
    public static final byte STATUS_STANBY = (byte) 0x00;
    /** 准备运行中 */
    public static final byte STATUS_READY = (byte) 0x01;
    /** 循环运行中 */
    public static final byte STATUS_ING = (byte) 0x02;
    /** 循环暂停 */
    public static final byte STATUS_PAUSING = (byte) 0x03;
    /** 绑定中 */
    public static final byte STATUS_BINDING = (byte) 0x04;

    // 命令类型
    /** 开始 */
    public static final byte CMD_TYPE_START = 0x01;
    /** 停止 */
    public static final byte CMD_TYPE_STOP = 0x02;
    /** 暂停 */
    public static final byte CMD_TYPE_PAUSE = 0x03;
    /** 恢复 */
    public static final byte CMD_TYPE_RESUME = 0x04;
    /** 获取模式1指引参数 */
    public static final byte CMD_TYPE_GET_MODE1_CFG = 0x11;
    /** 获取模式2指引参数 */
    public static final byte CMD_TYPE_GET_MODE2_CFG = 0x12;
    /** 获取DIY和烘干模式指引参数 */
    public static final byte CMD_TYPE_GET_DIY_HONGGAN_MODE_CFG = 0x13;
}
