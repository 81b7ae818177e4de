/*
 * Reports a caught error to Bugly by wrapping the given text in a new Throwable.
 */
package com.torvolin.core.utils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * <p>描述：错误上报工具</p>
 */
public final class ErrorReportUtils {
    public static void uploadErrorToBugly(String info) {
        CrashReport.postCatchedException(new Throwable(info));
    }
}
