/*
 * Reads strings, colors, dimensions and drawables from the application's resources, reached
 * through Utils.getApp(), so callers need no Context of their own.
 */
package com.torvolin.core.utils;

import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.Utils;

/**
 * <p>描述：从资源文件获取资源工具类</p>
 */
public final class ResourceUtils {

    /**
     * 获取string
     */
    public static String getString(int id) {
        // An id that does not exist makes the Android framework throw Resources.NotFoundException.
        return Utils.getApp().getResources().getString(id);
    }

    /**
     * 获取color
     */
    public static int getColor(int id) {
        return Utils.getApp().getResources().getColor(id);
    }

    /**
     * 获取dimension的sp值
     */
    public static float getSp(int id) {
        // getDimension returns pixels already scaled for the screen density; px2sp turns them back
        // into sp.
        float px = Utils.getApp().getResources().getDimension(id);
        return ConvertUtils.px2sp(px);
    }

    /**
     * 获取dimension的dp值
     */
    public static float getDp(int id) {
        // Same pixel lookup as getSp, but converted back into dp instead.
        float px = Utils.getApp().getResources().getDimension(id);
        return ConvertUtils.px2dp(px);
    }

    /**
     * 获取drawable
     */
    public static Drawable getDrawable(int id) {
        return Utils.getApp().getResources().getDrawable(id);
    }

}
