/*
 * Holds fixed minute limits, defaults, seek-bar cell divisors and default temperatures for the
 * mode edit screens. A seek bar's maximum divided by one of the *_SEEK_CELLS values gives its cell
 * count.
 */
package com.torvolin.f4u.device.constant;

public final class ModeFuncConstance {
    public static final int TIME_UNIT = 5;

    //烘感
    public static final int TIME_HONG_GAN_SEEK_CELLS = 30;
    public static final int TIME_HONG_GAN_DEFAULT = 120;
    public static final int TIME_HONG_GAN_MIN = 30;
    public static final int TIME_HONG_GAN_MAX = 480;
    public static final int VALUE_HONGGAN_DEFAULT_TEMPERATURE = 60;

    //高温
    public static final int TIME_JIARE_MIN = 5;
    public static final int TIME_JIARE_MAX = 120;
    public static final int TIME_JIARE_DEFAULT = 15;
    /**
     * Divides the 60 and 120 minute release maxima in DiyModeEditActivity into 60 / 5 = 12 and 120
     * / 5 = 24 cells.
     */
    public static final int TIME_SEEK_CELLS = 5;

    //日夜自外
    public static final int TIME_ZIWAI_CHOUYANG_DEFAULT = 30;
    public static final int TIME_ZIWAI_CHOUYANG_MIN = 5;//开启状态最小5分钟
    public static final int TIME_ZIWAI_CHOUYANG_MAX = 60;

    //高温
    public static final int VALUE_GAOWEN_DEFAULT = 60;
}
