/*
 * Request codes for startActivityForResult and similar calls, each distinct so that
 * onActivityResult can tell which request returned.
 */
package com.torvolin.custom_common.constant;

/**
 * 请求码常量管理
 * 全局唯一！
 */

public final class RequestCodeConstance {
    /**
     * Codes run consecutively from 500, so a new code should take the next unused number to stay
     * unique.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 500;
    public static final int REQUEST_CODE_CROP_IMAGE = 501;
    public static final int REQUEST_CODE_SINGLE_INPUT = 502;
    public static final int REQUEST_CODE_OPEN_BLUETOOTH = 503;
    public static final int REQUEST_CODE_OPEN_GPS = 504;
    public static final int REQUEST_CODE_GET_RECORD_DETAILS = 505;
    public static final int REQUEST_CODE_FORGROUND_SERVICE = 506;
    public static final int REQUEST_CODE_STATIC_RECEIVER = 507;
    public static final int REQUEST_CODE_QR_SCAN = 508;
}
