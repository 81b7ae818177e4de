/*
 * Fixed key strings for the current device, for the DIY mode's four device entries and total time,
 * and for the honggan mode's gaowen entry and total time. Constant names differ from their values:
 * KEY_DIY_DEV_ZIWAI is "key_diy_mode_dev1".
 */
package com.torvolin.f4u.constant;

public final class SPKey {
    public static final String KEY_CURRENT_DEVICE = "key_current_device";

    public static final String KEY_DIY_DEV_ZIWAI = "key_diy_mode_dev1";
    public static final String KEY_DIY_DEV_CHOUYANG = "key_diy_mode_dev2";
    public static final String KEY_DIY_DEV_FENGSHAN = "key_diy_mode_dev3";
    public static final String KEY_DIY_DEV_GAOWEN = "key_diy_mode_dev4";
    public static final String KEY_DIY_MODE_TOTAL_TIME = "key_diy_mode_total_time";

    public static final String KEY_HONGGAN_DEV_GAOWEN = "key_honggan_dev_gaowen";
    public static final String KEY_HONGGAN_MODE_TOTAL_TIME = "key_honggan_mode_total_time";
}
