/*
 * Converts dp to whole pixels with the system display density, rounding positive results to
 * nearest: 10 dp at density 2.75 gives (int) (27.5 + 0.5) = 28.
 */
package cn.rallenex.common.utils;

import android.content.res.Resources;

/**
 * dp与px转换
 */
public class DipUtil {

	public static int dip2Px(float dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
