// Stand-in for the BLE library com.alnera.easyble (no real radio: peripherals are put "in range" in-process).
package com.alnera.easyble;

import android.bluetooth.BluetoothDevice;

/**
 * A remote device: its MAC, and the local name it advertises while in range.
 */
public class BleDevice {
    public String address;
    public String name;

    private BleDevice(BluetoothDevice device) {
        address = device.getAddress();
        name = BleManager.advertisedName(address);
    }

    static BleDevice of(BluetoothDevice device) {
        return new BleDevice(device);
    }
}
