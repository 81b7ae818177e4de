/*
 * Login reply envelope whose data holds the user's id, token, phone number, avatar, nick name and
 * login time. The fields have only getters and nothing here writes them, so their values come from
 * the parsed reply.
 */
package com.torvolin.custom_common.usermanage.response;

import com.torvolin.custom_common.http.response.BaseResponse;

/**
 * 登录返回：用户信息
 */
public class LoginResponse extends BaseResponse<LoginResponse.DataBean> {

    /**
     * Static nested class, so it can be created without a LoginResponse instance.
     */
    public static class DataBean {
        private String id;
        private String token;
        private String phoneNum;
        private String avatar;
        private String nickName;
        private int loginTs;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public int getLoginTs() {
            return loginTs;
        }
    }
}
