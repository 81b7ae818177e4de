/*
 * Returns the current display width in pixels from the system resources.
 */
package cn.rallenex.common.utils;

import android.content.res.Resources;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
