/*
 * Reply listing the account's members and devices. DataBean is Serializable, so the whole data can
 * be stored and read back, and its getters hand out the parsed lists themselves, not copies.
 */
package com.torvolin.custom_common.usermanage.response;

import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.http.response.BaseResponse;
import com.torvolin.custom_common.usermanage.bean.MembersBean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户所有数据：成员和主账号下的设备（UserAllData 存入 SP）
 */
public class UserAllDataResponse extends BaseResponse<UserAllDataResponse.DataBean> {

    public static class DataBean implements Serializable {
        private List<MembersBean> members;
        private List<DevsBean> devs;

        public List<MembersBean> getMembers() {
            return members;
        }

        public List<DevsBean> getDevs() {
            return devs;
        }
    }
}
