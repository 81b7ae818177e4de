// Stand-in for the BLE library com.alnera.easyble (no real radio: peripherals are put "in range" in-process).
package com.alnera.easyble.gatt.callback;

import com.alnera.easyble.BleDevice;

/**
 * Description: 读特征值回调，failCode 200 为未连接，201 为其他原因
 */
public interface BleReadCallback {
    void onRead(byte[] data, BleDevice device);

    void onFail(int failCode, String info, BleDevice device);
}
