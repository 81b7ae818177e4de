/*
 * Gives the screen diagonal in pixels.
 */
package com.torvolin.core.utils;

/**
 * 描述：屏幕工具
 */
public final class ScreenUtils {
    /**
     * 获取屏幕对角线的像素长度
     */
    public static int getScreenDiagonal() {
        int height = com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
        int width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
        // For example, 1080 by 1920 gives sqrt(4852800) ≈ 2202.9, which the int cast truncates to
        // 2202.
        return (int) Math.sqrt(Math.pow(height, 2) + Math.pow(width, 2));
    }
}
