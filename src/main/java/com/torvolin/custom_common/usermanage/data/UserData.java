/*
 * Caches the logged-in user's phone number, avatar, id, token, nickname and login timestamp in a
 * singleton. Each setter updates the field and writes it to storage through MySPUtils under
 * NAME_USER_DATA. Each getter reloads from storage lazily. The reload rules differ: the phone
 * number, avatar and nickname reload while null or empty, userId and token only while null, and
 * loginTs while 0.
 */
package com.torvolin.custom_common.usermanage.data;

import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.custom_common.constant.SPKey;

public class UserData {
    private UserData() {
    }

    /**
     * Non-final so that clean can swap in a fresh object. Code holding an old reference keeps
     * seeing the old values, so callers should read UserData.instance each time.
     */
    public static UserData instance = new UserData();

    /*
     * 手机号码
     */
    private String phoneNum;


    public String getPhoneNum() {
        if (ObjectUtils.isEmpty(phoneNum)) {
            phoneNum = MySPUtils.getString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_PHONENUMBER, "");
        }
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        MySPUtils.putString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_PHONENUMBER, this.phoneNum);

    }

    /*
     * 头像
     */
    private String avatar;

    public String getAvatar() {
        if (ObjectUtils.isEmpty(avatar)) {
            avatar = MySPUtils.getString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_AVATAR, "");
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        MySPUtils.putString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_AVATAR, this.avatar);

    }

    private String userId;

    public String getUserId() {
        // Only null triggers a reload, so an empty string loaded once stays cached until
        // setUserId.
        if (userId == null) {
            userId = MySPUtils.getString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_ID, "");
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        MySPUtils.putString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_ID, userId);
    }

    private String token;

    public String getToken() {
        if (token == null) {
            token = MySPUtils.getString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_LOGIN_TOKEN, "");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        MySPUtils.putString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_LOGIN_TOKEN, token);
    }


    /*
     * 用户昵称
     */
    private String nickName;

    public String getNickName() {
        if (ObjectUtils.isEmpty(nickName)) {
            nickName = MySPUtils.getString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_NICKNAME, "");
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        MySPUtils.putString(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_NICKNAME, nickName);
    }

    /*
     * 用户登录时间戳
     */
    private int loginTs;

    public int getLoginTs() {
        // With nothing stored this loads -1, which then stays cached because it is not 0. A stored
        // value of 0 is re-read on every call.
        if (loginTs == 0) {
            loginTs = MySPUtils.getInt(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_LOGIN_TS, -1);
        }
        return loginTs;
    }

    public void setLoginTs(int loginTs) {
        this.loginTs = loginTs;
        MySPUtils.putInt(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_LOGIN_TS, loginTs);
    }

    public void clean() {
        // Storage is not touched here. UserAllData.clean clears the file before calling this, so
        // the new instance's getters reload from the emptied file.
        instance = new UserData();
    }
}
