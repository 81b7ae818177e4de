/*
 * Declares the event types posted through the core Event mechanism for the user-management
 * screens. Most carry no fields and signal by their type alone. Receivers such as LoginActivity
 * and FindPasswordFragment2 test the type with instanceof and read any public fields directly.
 */
package com.torvolin.custom_common.usermanage;

import com.torvolin.core.Event;

public class Events {
    /** API的域名切换 */
    public static class EventApiHostChange extends Event {

    }
    /** 所有数据清空操作 */
    public static class EventAllDataClean extends Event {

    }
    /** 切换当前成员 */
    public static class EventChangeCurrentMember extends Event {

    }
    /** 忘记密码流程中携带手机号码 */
    public static class EventFindPasswordPhoneNum extends Event {
        /**
         * FindPasswordFragment2 reads this to fill in its "code sent to" text. It is stored as
         * given, with no check for null or format.
         */
        public String phoneNum;

        public EventFindPasswordPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }
    /** 注册成功 */
    public static class EventRegisterSuccess extends Event {
        public String phoneNumber;
        public String password;

        public EventRegisterSuccess(String phoneNumber, String password) {
            this.phoneNumber = phoneNumber;
            this.password = password;
        }
    }
    /** 切换登录和注册界面 */
    public static class EventSwitchVp extends Event {
    }
    /** 刷新个人信息的头像 */
    public static class EventRefreshUserPortrait extends Event {
    }
    /** 刷新个人信息的昵称 */
    public static class EventRefreshUserNickname extends Event {
    }


    /** 获取所有数据失败 */
    public static class EventGetAllDataFail extends Event {
    }
    /** 获取所有数据成功 */
    public static class EventGetAllDataSuccess extends Event {
    }
}
