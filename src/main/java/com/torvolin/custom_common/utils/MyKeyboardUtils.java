/*
 * Decides whether a touch falls outside an EditText, for hiding the soft keyboard. Any other view
 * type returns false.
 */
package com.torvolin.custom_common.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class MyKeyboardUtils {

    /**
     * 点击位置不在输入框范围内时返回true，表示应隐藏键盘
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // The event coordinates must be in the same window frame as getLocationInWindow.
            // Touches exactly on an edge count as outside.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //点击的是输入框区域，保留点击EditText的事件
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
