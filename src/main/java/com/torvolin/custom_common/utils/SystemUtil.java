/*
 * Derives a device identifier prefixed with "A": either the lowercased Android ID or, when that is
 * empty, a random UUID persisted in the NAME_SYSTEM preferences. Builds a fixed-length nonce from
 * that identifier, padded with secure-random letters and digits. Also brings the app's task to the
 * front and forces the soft keyboard open.
 */
package com.torvolin.custom_common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;
import com.torvolin.custom_common.constant.HttpConstance;
import com.torvolin.custom_common.constant.SPKey;

public class SystemUtil {

    /**
     * 获取设备ID(亦即Android ID)
     */
    public static String getDeviceId() {
        String deviceId = DeviceUtils.getAndroidID();
        if (ObjectUtils.isNotEmpty(deviceId)) {
            deviceId = "A" + deviceId.toLowerCase();
        } else {
            // 无法获取Android ID,则分配UUID作为Android ID,并保存
            deviceId = MySPUtils.getString(MySPUtils.NAME_SYSTEM, SPKey.KEY_DEVICE_ID, "");
            // The UUID is generated only once and stored, so later calls return the same
            // identifier. The UUID string is 36 characters, hyphens included.
            if (ObjectUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().toLowerCase();
                MySPUtils.putString(MySPUtils.NAME_SYSTEM, SPKey.KEY_DEVICE_ID, deviceId);
            }
            deviceId = "A" + deviceId;
        }
        Log.v("SystemUtil", "getDeviceId" + "  " + deviceId);
        return deviceId;
    }

    /**
     * 获取随机数
     */
    public static String getNonceId() {
        // 使用设备ID拼接随机字符量构建64位随机数
        String pairKey = getDeviceId().replaceFirst("A", "");
        // Pads or cuts the ID to NONCE_LENGTH. A 16-character ID with a length of N gets N − 16
        // random characters appended; a longer ID is truncated to its first N characters.
        int randomCount = HttpConstance.NONCE_LENGTH - pairKey.length();
        if (randomCount > 0) {
            pairKey += getRandomString(randomCount);
        } else if (randomCount == 0) {
            // 刚刚好
        } else {
            pairKey = pairKey.substring(0, HttpConstance.NONCE_LENGTH);
        }
        return pairKey;
    }

    /**
     * 将后台应用调到前台
     */
    public static void backAppToFront() {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        if (ObjectUtils.isEmpty(am)) {
            return;
        }
        // With no activity on top, there is no task to move and the method returns.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (ObjectUtils.isEmpty(topActivity)) {
            return;
        }
        // MOVE_TASK_WITH_HOME puts the home screen behind the task, so backing out of it goes
        // home.
        am.moveTaskToFront(topActivity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
    }

    /**
     * 立即显示软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Focus must be taken before the window mode is set, so the forced keyboard targets this
        // field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static String getRandomString(int length) {
        // Each character is drawn uniformly from the 62 letters and digits; a length of 0 or less
        // yields "".
        Random random = new SecureRandom();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

}
