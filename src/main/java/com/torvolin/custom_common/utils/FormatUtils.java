/*
 * Converts values for display and back. It maps gender codes to localized words and the reverse,
 * numbers to short decimal strings or rounded floats, and seconds to hour and minute text. It also
 * turns twelve-character serials into colon-separated MAC form and back. Parsing helpers catch
 * failures and return a fallback of "0", 0 or "", depending on the method. getPointerFloatString
 * rounds through getPointerFloat before formatting, and the two MAC helpers reverse each other.
 */
package com.torvolin.custom_common.utils;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

public class FormatUtils {


    /**
     * 从传入的性别值计算出对应的性别文字
     *
     * @param genderValue 性别的数字代号（0 = 男/1 = 女）
     * @return 性别字符串
     */
    public static String fromGender(String genderValue) {
        // Codes other than "0" and "1", including null, give an empty string.
        if (TextUtils.equals(genderValue, "0")) {
            return ResourceUtils.getString(R.string.genderMan);
        } else if (TextUtils.equals(genderValue, "1")) {
            return ResourceUtils.getString(R.string.genderWoman);
        } else {
            return "";
        }
    }


    /**
     * 从传入的 性别文字 转换成性别值
     *
     * @param genderText 性别文字
     * @return 0/1/""(0 = 男/1 = 女)
     */
    public static String toGender(String genderText) {
        // Compares against the current localized strings, so it reverses fromGender only under the
        // same resources.
        if (TextUtils.equals(genderText, ResourceUtils.getString(R.string.genderMan))) {
            return "0";
        } else if (TextUtils.equals(genderText, ResourceUtils.getString(R.string.genderWoman))) {
            return "1";
        } else {
            return "";
        }
    }


    /**
     * 获取保留两位小数
     *
     * @param number 数字
     * @return 处理后的数字字符串
     */
    public static String getPointer2Number(String number) {
        try {
            float value = Float.parseFloat(number);
            // The pattern keeps at most two decimals and drops trailing zeros, so "3.14159"
            // becomes "3.14" and "2.50" becomes "2.5". Null or unparsable text gives "0".
            DecimalFormat df = new DecimalFormat("0.##");
            return df.format(value);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 保留两位小数,float类型
     *
     * @param number 需要处理的数字
     * @return 处理后的字符串
     */
    public static String getPointerNumberString(float number) {
        try {
            DecimalFormat df = new DecimalFormat("0.##");
            return df.format(number);
        } catch (Exception e) {
            return "0";
        }
    }


    /**
     * @param second 累计时间（s）
     * @return 实际时间 xx小时xx分/xx分/xx小时
     */
    public static String getHourAndMinute(int second) {
        // Seconds short of a whole minute are dropped. When both hours and minutes are zero, the
        // result is an empty string.
        int hour = second / MyTimeUtils.TIME_HOUR_INTERVAL_S;
        int min = second % MyTimeUtils.TIME_HOUR_INTERVAL_S / MyTimeUtils.TIME_MINUTE_INTERVAL_S;
        StringBuilder stringBuilder = new StringBuilder();
        if (hour != 0) {
            stringBuilder.append(hour).append(ResourceUtils.getString(R.string.unit_hour));
        }
        if (min != 0) {
            stringBuilder.append(min).append(ResourceUtils.getString(R.string.unit_minute));
        }
        return stringBuilder.toString();
    }

    /**
     * @param second 累计时间（s）
     * @return 实际时间 hh:mm
     */
    public static String getHourAndMinuteTime(int second) {
        int hour = second / MyTimeUtils.TIME_HOUR_INTERVAL_S;
        int min = second % MyTimeUtils.TIME_HOUR_INTERVAL_S / MyTimeUtils.TIME_MINUTE_INTERVAL_S;
        // Each part goes through getCompletionString, so 1 hour and 5 minutes give "01:05". Hours
        // are not capped.
        return getCompletionString(hour) + ":" + getCompletionString(min);
    }

    /**
     * @param target 传入的num
     * @return 补全格式后的字符串
     */
    public static String getCompletionString(int target) {
        StringBuilder stringBuilder = new StringBuilder();
        String targetVal = String.valueOf(target);
        // Only one-character values get a leading zero: 7 gives "07", while 12, 123 and -5 stay as
        // they are.
        if (targetVal.length() == 1) {
            stringBuilder.append(0);
        }
        stringBuilder.append(targetVal);
        return stringBuilder.toString();
    }

    /**
     * sn转换成mac地址显示出来
     *
     * @param mac sn
     * @return mac格式
     */
    public static String formatSnToMac(String mac) {
        if (ObjectUtils.isEmpty(mac)) {
            return mac;
        }
        if (mac.length() != 12) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        // Walks back two characters at a time, reversing the pair order and uppercasing, so
        // "a1b2c3d4e5f6" becomes "F6:E5:D4:C3:B2:A1". Null, empty or non-12-character input comes
        // back unchanged.
        for (int i = mac.length() - 1; i >= 0; i -= 2) {
            String preTarget = mac.substring(i - 1, i + 1);
            sb.append(preTarget.toUpperCase());
            sb.append(":");
        }
        // Drops the colon after the last pair.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * mac地址格式转换成sn
     *
     * @param mac mac地址
     * @return sn字符串
     */
    public static String formatMacToSn(String mac) {
        // Only an address accepted by checkBluetoothAddress is changed: its six parts are joined
        // in reverse and lowercased, so "F6:E5:D4:C3:B2:A1" gives "a1b2c3d4e5f6". Other input is
        // returned unchanged.
        if (BluetoothAdapter.checkBluetoothAddress(mac)) {
            StringBuilder sb = new StringBuilder();
            String[] split = mac.split(":");
            for (int i = split.length - 1; i >= 0; i--) {
                sb.append(split[i]);
            }
            mac = sb.toString().toLowerCase();
        }
        return mac;
    }

    /**
     * 返回四舍五入保留指定小数位数之后的float
     *
     * @param number float值
     * @param length 需要保留的小数点位数
     * @return 目标float
     */
    public static float getPointerFloat(float number, int length) {
        // The float is turned into a decimal and rounded half up, so 1.25f with length 1 gives
        // 1.3. The result then goes back to the nearest float.
        BigDecimal bigDecimal = BigDecimal.valueOf(number);
        bigDecimal = bigDecimal.setScale(length, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * 返回四舍五入保留指定小数位数之后的float
     *
     * @param number float值
     * @param length 需要保留的小数点位数
     * @return 目标float
     */
    public static float getPointerFloat(String number, int length) {
        try {
            BigDecimal bigDecimal = BigDecimal.valueOf(Float.parseFloat(number));
            bigDecimal = bigDecimal.setScale(length, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.floatValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保留指定小数点位数的字符串
     *
     * @param number 需要处理的字符串
     * @param length 需要保留的小数点位数
     * @return 处理后的字符串
     */
    public static String getPointerFloatString(String number, int length) {
        try {
            // Rounds to length places first, then the "0.##" pattern prints at most two decimals,
            // so a length above 2 still shows two. Failure gives "" rather than "0".
            float value = Float.parseFloat(number);
            value = getPointerFloat(value, length);
            DecimalFormat df = new DecimalFormat("0.##");
            return df.format(value);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获得length位数字组成的长整型
     *
     * @param length 随机数位数
     * @return 随机数
     */
    public static long getNum(int length) {
        StringBuilder tempStr = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // A first digit of 1 to 9 keeps the value at exactly length digits when length exceeds
            // 1. A single-digit result may be 0.
            if (i == 0 && length > 1) {
                tempStr.append(new Random().nextInt(9) + 1);
            }else{
                tempStr.append(new Random().nextInt(10));
            }
        }
        return Long.valueOf(tempStr.toString());
    }

    /**
     * 为空则以默认值字符填充
     */
    public static String getDefaultValue(String str) {
        // Null and empty strings both take the default_value resource.
        if (ObjectUtils.isEmpty(str)) {
            return ResourceUtils.getString(R.string.default_value);
        } else {
            return str;
        }
    }
}
