/*
 * String keys for Intent extras that screens use to pass data to each other. A sender and a
 * receiver must use the same constant. DeviceInfoActivity, for example, opens the single-line
 * input screen with the title, hint, current text, maximum length and other-data keys, and reads
 * the answer back under the result key.
 */
package com.torvolin.custom_common.constant;

/**
 * activity 跳转 intent —— extra 的key
 */

public final class IntentExtraKeys {
    /**
     * 跳转类型
     */
    public static final String EXTRA_JUMP_TYPE = "extra_jump_type";
    /**
     * 是长整型数据
     */
    public static final String EXTRA_INT_DATA = "extra_long_data";
    /**
     * Second integer slot, for when one screen needs two integer extras at the same time.
     */
    public static final String EXTRA_INT_DATA2 = "extra_int_data2";
    /**
     * 是字符串类型的数据
     */
    public static final String EXTRA_STRING_DATA = "extra_string_data";
    /**
     * Second string slot, used like EXTRA_STRING_DATA when two string extras must travel together.
     */
    public static final String EXTRA_STRING_DATA2 = "extra_string_data2";
    /**
     * 序列化的数据
     */
    public static final String EXTRA_SERIALIZABLE_DATA = "extra_serializable_data";
    /**
     * url
     */
    public static final String EXTRA_URL = "extra_url";

    /**
     * 通用输入框的标题
     */
    public static final String EXTRA_TITLE = "title";
    /**
     * 通用输入框的hint
     */
    public static final String EXTRA_HINT = "hint";
    /**
     * 通用输入框的结果
     */
    public static final String EXTRA_SINGLE_INPUT_RESULT = "extra_single_input_result";
    /**
     * 通用输入框的当前输入内容
     */
    public static final String EXTRA_SINGLE_INPUT_CUR_TEXT = "extra_single_input_cur_text";
    /**
     * 通用输入框的最大输入长度
     */
    public static final String EXTRA_SINGLE_INPUT_MAX_LENGTH = "extra_single_input_max_length";
    /**
     * 通用输入框支持的最大小数点个数
     */
    public static final String EXTRA_SINGLE_INPUT_MAX_POINTER = "extra_single_input_max_pointer";
    /**
     * 通用输入框支持的最大值
     */
    public static final String EXTRA_SINGLE_INPUT_MAX_VALUE = "extra_single_input_max_value";
    /**
     * 通用输入框的其他附加参数
     */
    public static final String EXTRA_SINGLE_INPUT_OTHER_DATA = "extra_single_input_other_data";

    /**
     * 通用输入框的其他附加序列化参数
     */
    public static final String EXTRA_SINGLE_INPUT_OTHER_SERIALIZABLE_DATA = "extra_single_input_other_serializable_data";
    /**
     * 输入类型
     */
    public static final String EXTRA_INPUT_TYPE = "extra_input_type";

    /**
     * 图片选择的结果
     */
    public static final String EXTRA_IMAGE_SELECT_RESULTS = "extra_image_select_results";
}
