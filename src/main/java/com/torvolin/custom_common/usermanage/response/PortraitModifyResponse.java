/*
 * Reply to a portrait change: the envelope's data carries only the new avatar address, read
 * through getAvatar.
 */
package com.torvolin.custom_common.usermanage.response;

import com.torvolin.custom_common.http.response.BaseResponse;

/**
 * 修改头像返回：新头像地址
 */
public class PortraitModifyResponse extends BaseResponse<PortraitModifyResponse.DataBean> {

    public static class DataBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
