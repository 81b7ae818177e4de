/*
 * Accepts a phone string only when the whole of it is 00852 or 00853 followed by eight digits, or
 * exactly eleven digits. Null or empty input is rejected before any pattern runs.
 */
package com.torvolin.custom_common.usermanage.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberValidateHelper {

    // 判断是否为有效的手机号码
    public static boolean isValid(String phone) {
        if (TextUtils.isEmpty(phone))
            return false;
        // 00852开头，8位，香港
        Pattern pattern = Pattern.compile("00852\\d{8}");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches())
            return true;
        // 00853开头，8位，澳门
        pattern = Pattern.compile("00853\\d{8}");
        matcher = pattern.matcher(phone);
        if (matcher.matches())
            return true;
        // Eleven bare digits, such as 13800138000, pass here. A leading plus, spaces or a twelfth
        // digit make matches() fail.
        pattern = Pattern.compile("\\d{11}");
        matcher = pattern.matcher(phone);
        if (matcher.matches())
            return true;
        return false;
    }

}
