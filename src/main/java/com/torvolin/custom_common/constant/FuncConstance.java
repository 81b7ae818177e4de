package com.torvolin.custom_common.constant;

/**
 * 功能相关
 */

public final class FuncConstance {
    /**
     * 喂养类型
     * 牛奶
     */
    public static final int FEED_TYPE_MILK = 1;
    /**
     * 喂养类型
     * 水
     */
    public static final int FEED_TYPE_WATER = 2;
    /**
     * 每个分隔线支持的小数点数
     */
    public static final int NUMBER_MAX_POINTER_NUM = 1;

    /**
     * 单行输入的最大输入值
     */
    public static final int MAX_SINGLE_LINE_LENGTH = 22;
    /**
     * 备注最大输入长度
     */
    public static final int MAX_COMMENT_LENGTH = 80;

    /**
     * 设备名字最大输入长度
     */
    public static final int MAX_DEVICE_NAME_LENGTH = 12;

    /**
     * 昵称最大输入长度
     */
    public static final int MAX_NICK_NAME_LENGTH = 12;

    /**
     * 身高最大值
     */
    public static final int MAX_BODY_HEIGHT_CM = 250;
    /**
     * 头围最大值
     */
    public static final int MAX_HEAD_CIRCLE_CM = 100;
    /**
     * 体重最大值
     */
    public static final int MAX_BODY_WEIGHT_KG = 100;
    /**
     * 体温最大值
     */
    public static final int MAX_BODY_TEMP_C = 42;

    /**
     * 新生儿身高最大值
     */
    public static final int MAX_BODY_HEIGHT_BORN_CM = 90;

    /**
     * 新生儿头围最大值
     */
    public static final int MAX_HEAD_CIRCLE_BORN_CM = 70;
    /**
     * 最低电池电量
     */
    public static final float BATTERY_LOW_MIN_VALUE = 3.4f;

    /**
     * 电池单位转换
     */
    public static final float BATTERY_UNIT = 0.02f;
    /**
     * 最大喂奶输入输入
     */
    public static final int MAX_FEED_AMOUNT_ML = 5000;
}
