/*
 * Builds query-string suffixes that carry a timestamp and signature for the stored user. Every
 * suffix helper goes through tsSign, which reads the user id and token from UserData on each call,
 * so the signature reflects whatever is stored at that moment.
 */
package com.torvolin.custom_common.http.sign;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.torvolin.custom_common.usermanage.data.UserData;

/**
 * Request signatures. sign is the MD5 (upper-case hex) of user id + token + ts, so the backend can
 * check it against the token it issued; sign2 is the MD5 of content + app key + ts, for requests
 * made before login. ts is in seconds.
 */
public class SignUtil {

    /**
     * Mixed into sign2 only; in sign the user's token takes this place.
     */
    public static final String defaultAppKey = "f4u-android";

    /**
     * The parts are joined as text with no separators before hashing: id "12", token "ab" and ts
     * 34 hash "12ab34". A null id or token enters as the text "null".
     */
    public static String sign(String userId, String token, long ts) {
        return EncryptUtils.encryptMD5ToString(userId + token + ts);
    }

    public static String sign2(String content, long ts) {
        return EncryptUtils.encryptMD5ToString(content + defaultAppKey + ts);
    }

    /**
     * "?ts=…&sign=…" for the stored user
     */
    public static String get_ts_sign() {
        // The leading "?" opens the query; the _no_start variants are for URLs that already have
        // one.
        return "?" + tsSign();
    }

    /**
     * "&ts=…&sign=…" for the stored user
     */
    public static String get_ts_sign_no_start() {
        return "&" + tsSign();
    }

    public static String get_masterAccountId_sign() {
        // The user id appears twice: as the masterAccountId parameter and, inside tsSign, as part
        // of the hash input.
        return "?masterAccountId=" + UserData.instance.getUserId() + "&" + tsSign();
    }

    public static String get_masterAccountId_sign_no_start() {
        return "&masterAccountId=" + UserData.instance.getUserId() + "&" + tsSign();
    }

    private static String tsSign() {
        // Whole seconds by integer division: 12 345 ms gives ts 12.
        long ts = TimeUtils.getNowMills() / 1000L;
        // ts is computed once and used both in the string and in the hash; computing it twice
        // could cross a second boundary and make the two disagree.
        return "ts=" + ts + "&sign=" + sign(UserData.instance.getUserId(), UserData.instance.getToken(), ts);
    }
}
