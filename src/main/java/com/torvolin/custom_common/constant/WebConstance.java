package com.torvolin.custom_common.constant;

/**
 * web相关常量
 */
public final class WebConstance {
    /**
     * 用户协议的url
     */
    public static final String URL_AGREEMENT = "http://api.vendor.example:8086/terms.html";
    /**
     * 隐私协议的url
     */
    public static final String URL_PRIVACY = "http://api.vendor.example:8086/privacy.html";
}
