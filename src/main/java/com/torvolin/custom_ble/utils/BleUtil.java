/*
 * Helpers for BLE readiness and device identity. checkBle returns the first failing condition as a
 * BLEConstant code, checking in order: location permission, Bluetooth on, and on API 24–25 the GPS
 * provider via isLocationOpen. registerBluetoothAndLocationStateReceive attaches
 * BluetoothAndLocationStateReceive to the application context, and getDeviceIdByMac derives a
 * number from the last two MAC bytes through getDevice16BitMac.
 */
package com.torvolin.custom_ble.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.alnera.easyble.BleManager;
import com.torvolin.custom_ble.constance.BLEConstant;
import com.torvolin.custom_ble.receiver.BluetoothAndLocationStateReceive;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

public class BleUtil {

    /**
     * 检查蓝牙扫描所需的权限、蓝牙和定位服务状态
     *
     * @return 状态码
     */
    public static int checkBle() {
        // Checked first, so a missing permission is reported even when Bluetooth is also off.
        if (!AndPermission.hasPermissions(Utils.getApp(), Permission.Group.LOCATION)) {
            return BLEConstant.ERROR_LOCATION_DENIED;
        }

        if (!BleManager.isBluetoothOn()) {
            return BLEConstant.ERROR_BLUE_DISABLE;
        }

        // Android N (API24) 至 Android O (API26) 之前, 定位服务需要开启
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isLocationOpen()) {
                    return BLEConstant.ERROR_LOCATION_SERVICE_CLOSED;
                }
            }
        }

        return BLEConstant.OK;
    }


    /**
     * 注册系统蓝牙开关和定位开关变化的广播接收
     */
    public static void registerBluetoothAndLocationStateReceive() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        Utils.getApp().registerReceiver(new BluetoothAndLocationStateReceive(), filter);
    }


    /**
     * 检测 手机 定位服务（GPS）是否开启
     *
     * @return true 开启 false 关闭
     */
    public static boolean isLocationOpen() {
        LocationManager locationManager
                = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        // Only the GPS provider is checked; network-based location being on still returns false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * 将外设的MAC地址转变为数字ID
     * <p>
     * 取MAC地址最后2个byte的4个十六进制字符，将其字符值相加得到ID。
     *
     * @param macAddress 标准的设备MAC地址格式
     * @return 设备ID，地址不合法时返回 -1
     */
    public static int getDeviceIdByMac(String macAddress) {
        String mac16Bit = BleUtil.getDevice16BitMac(macAddress);
        // An invalid address comes back unchanged, which is the only way the strings can be equal,
        // since a valid one yields four characters.
        if (TextUtils.equals(mac16Bit, macAddress)) {
            return -1;
        } else {
            char[] macChars = mac16Bit.toCharArray();
            int sum = 0;
            for (char macChar : macChars) {
                // Sums character codes: "EEFF" gives 69 + 69 + 70 + 70 = 278, and "FFEE" gives the
                // same 278.
                sum += macChar;
            }
            return sum;
        }
    }

    /**
     * 比如：AA:BB:CC:DD:EE:FF  ==  EEFF
     *
     * @param macAddress 标准的设备MAC地址格式
     * @return 4个字符的字符串，地址不合法时原样返回
     */
    public static String getDevice16BitMac(String macAddress) {
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return macAddress;
        }
        String[] macs = macAddress.split(":");
        // A valid address has six colon-separated parts, so indexes 4 and 5 are the last two
        // bytes.
        return macs[4] + macs[5];
    }

}
