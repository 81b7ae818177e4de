package com.alnera.easyble.gatt.callback;

import com.alnera.easyble.BleDevice;

/**
 * Description: BLE连接相关回调
 */
public interface BleConnectCallback {

    /**
     * 开始连接或重连时回调
     *
     * @param isReConnect 是否为断开后的重连
     * @param address     连接设备的地址
     * @param device      连接的设备
     */
    void onStart(boolean isReConnect, String address, BleDevice device);

    /**
     * 连接过程中错误回调
     *
     * @param device        连接过程中出现错误的设备
     * @param errorCode     错误码
     * @param gattErrorCode GATT错误码
     */
    void onConnectError(BleDevice device, int errorCode, int gattErrorCode);

    /**
     * 连接成功时回调
     *
     * @param device 连接上的设备
     */
    void onConnected(BleDevice device);

    /**
     * 连接断开时回调
     *
     * @param device 断开连接的设备
     */
    void onDisconnected(BleDevice device);
}
