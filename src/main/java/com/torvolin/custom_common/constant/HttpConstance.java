/*
 * Status codes compared against server replies, plus the connection timeouts, nonce length and
 * default page size used for HTTP requests.
 */
package com.torvolin.custom_common.constant;

/**
 * Http相关的常量
 */

public class HttpConstance {
    /**
     * response —— code 状态码
     */
    public static final int CODE_OK = 0;
    /**
     * Every code other than CODE_OK marks a failure reason; the codes are grouped by meaning
     * rather than kept in numeric order.
     */
    public static final int CODE_WRONG_SIGN = 1;
    public static final int CODE_WRONG_VERIFICATION_CODE = 2;
    public static final int CODE_GENERIC_FAIL = 3;
    public static final int CODE_MISSING_PARAMETER = 102;
    public static final int CODE_INTERNAL_ERROR = 500;
    public static final int CODE_TIMEOUT = 502;
    public static final int CODE_ACCOUNT_NOT_EXIST = 300;
    public static final int CODE_ACCOUNT_ALREADY_EXIST = 301;
    public static final int CODE_FAILED_TO_SEND_SMS_CODE = 501;
    public static final int CODE_RESOURCE_NOT_FOUND = 602;
    public static final int CODE_SHARE_CODE_NOT_FOUND = 601;
    /**
     * Unlike its neighbours this one carries the HTTP_ prefix, and its value matches the HTTP
     * unauthorized status.
     */
    public static final int HTTP_CODE_LOGIN_USELESS = 401;
    public static final int CODE_WRONG_PASSWORD = 100;
    public static final int CODE_SMS_CODE_SEND_TOO_FREQUENTLY = 101;

    /**
     * Http header —— nonce 长度
     */
    public static final int NONCE_LENGTH = 64;

    /**
     * Http 超时时间
     */
    public static final int TIME_OUT_CONNECT = 10000;
    /**
     * Write and read use the same value as connect, but each is a separate constant, so changing
     * one leaves the others as they are.
     */
    public static final int TIME_OUT_WRITE = 10000;
    public static final int TIME_OUT_READ = 10000;

    /**
     * 分页请求大小默认
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
}
