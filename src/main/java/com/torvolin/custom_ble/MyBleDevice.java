/*
 * Pairs a platform scan result with the BLE library's device object. The controller keeps one
 * wrapper per MAC: sightings refresh the scan result and connect callbacks refresh the device.
 * Equality is by device address.
 */
package com.torvolin.custom_ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import com.alnera.easyble.BleDevice;
import com.alnera.easyble.Logger;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public class MyBleDevice implements Serializable {
    private ScanResult scanResult;
    private BleDevice device;

    public MyBleDevice(ScanResult result) {
        this.scanResult = result;
        // The library device is built from the scanned platform device through newBleDevice.
        this.device = newBleDevice(result.getDevice());
    }

    /**
     * Used for devices first seen in connect callbacks; the scan result stays null until a
     * sighting sets it.
     */
    public MyBleDevice(BleDevice device) {
        this.device = device;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public BleDevice getDevice() {
        return device;
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    /**
     * Calls BleDevice's non-public constructor by reflection. Any failure is logged and the method
     * returns null.
     */
    public static BleDevice newBleDevice(BluetoothDevice device) {
        try {
            Constructor<BleDevice> constructor = BleDevice.class.getDeclaredConstructor(BluetoothDevice.class);
            constructor.setAccessible(true);
            BleDevice bleDevice = constructor.newInstance(device);
            return bleDevice;
        } catch (Exception e) {
            Logger.i("Encounter an exception while creating a BleDevice object by reflection: " + e.getMessage());
        }
        return null;
    }

    /**
     * Two wrappers with the same address are equal. BleDeviceController relies on this for
     * deviceList.contains and remove.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MyBleDevice) {
            return TextUtils.equals(device.address, ((MyBleDevice) obj).device.address);
        }
        return super.equals(obj);
    }
}
