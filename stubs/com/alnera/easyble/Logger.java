// Stand-in for the BLE library com.alnera.easyble (no real radio: peripherals are put "in range" in-process).
package com.alnera.easyble;

import android.util.Log;

/**
 * 库日志，BleManager.Options.loggable 关闭时不输出
 */
public class Logger {
    static boolean loggable = true;

    public static void i(String msg) {
        if (loggable) Log.i("EasyBle", msg);
    }
}
