/*
 * Keeps one application-wide Context in a static field; getAppContext returns null until
 * setAppContext receives a non-null context.
 */
package cn.rallenex.common.utils.context;

import android.content.Context;

/**
 * 全局上下文管理
 */
public class ContextManager {

    private static Context mAppContext;

    public static Context getAppContext() {
        return mAppContext;
    }

    public static void setAppContext(Context context) {
        if (context == null) {
            return;
        }
        // Stores the application-level context, not the one passed in.
        mAppContext = context.getApplicationContext();
    }
}
