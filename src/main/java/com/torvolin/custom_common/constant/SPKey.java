package com.torvolin.custom_common.constant;

/**
 * sp的key管理
 */
public final class SPKey {
    /**
     * 设备id
     */
    public static final String KEY_DEVICE_ID = "key_device_id";
    /**
     * 当前成员
     */
    public static final String KEY_CURRENT_MEMBER = "key_current_member";
    /**
     * 是否是首次使用
     */
    public static final String KEY_FIRST_USE = "key_first_use";
    /**
     * 服务器地址
     */
    public static final String KEY_SERVER_ADDRESS = "key_server_address";
    /************************用户信息******************************/
    /**
     * 用户登录的用户id
     */
    public static final String KEY_USER_ID = "key_user_id";
    /**
     * 用户登录的手机号
     */
    public static final String KEY_USER_PHONENUMBER = "key_user_phonenumber";
    /**
     * 用户登录的token
     */
    public static final String KEY_USER_LOGIN_TOKEN = "key_login_token";
    /**
     * 用户登录的存储的时间戳
     */
    public static final String KEY_USER_LOGIN_TS = "key_user_login_ts";
    /**
     * 用户昵称
     */
    public static final String KEY_USER_NICKNAME = "key_user_nickname";
    /**
     * 用户头像
     */
    public static final String KEY_USER_AVATAR = "key_user_avatar";
    /**
     * 用户的所有数据
     */
    public static final String KEY_USER_ALL_DATA = "key_user_all_data";
}
