/*
 * Holds shared BLE values: the status codes BleUtil.checkBle returns, connection retry limits with
 * timeouts derived from the retry count, and scan and lost-device intervals in milliseconds.
 */
package com.torvolin.custom_ble.constance;

public class BLEConstant {
    // 错误码
    public static final int ERROR_BLUE_DISABLE = 0x01;
    public static final int ERROR_LOCATION_DENIED = 0x02;
    public static final int ERROR_LOCATION_SERVICE_CLOSED = 0x03;
    public static final int OK = 0x04;


    public static int CONNECT_RETRY_COUNT = 5;
    public static int CONNECT_MAX_COUNT = 6;
    /**
     * 5 × 3000 = 15000, fixed when the class loads; later edits to the non-final retry count
     * change neither this nor the doubled 30000 below.
     */
    public static long CONNECT_OVER_FAIL_TIME = CONNECT_RETRY_COUNT * 3000L;
    public static long CONNECT_STATUS_OVER_FAIL_TIME = CONNECT_OVER_FAIL_TIME * 2;


    //初始化扫描重启的定时
    public static final long BLE_SCAN_REBOOT_TIME_INTERVAL = 20 * 1000L;

    public static final long BLE_SCAN_REBOOT_TIME_INTERVAL2 = 200L;

    // 默认扫描时间 15 分钟
    public static long SCAN_TIME = 15*60*1000L;
    // 设备失联时间设置为 10s
    public static final long LOST_DEVICE_TIME = 10000L;

    public static final long BLE_COMMAND_TIME = 200L;
}
