/*
 * Runs a task on the main thread: synchronously when already on it, otherwise by posting it to a
 * Handler bound to the main Looper.
 */
package cn.rallenex.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具类
 */
public class UIThreadUtil {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs at once when called on the main thread, otherwise posts to it.
	 */
	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			sHandler.post(runnable);
		}
	}
}
