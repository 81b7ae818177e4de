/*
 * Holds the GATT service and characteristic UUIDs that F4UDeviceController polls, writes and
 * reads, plus the system-info polling delay.
 */
package com.torvolin.f4u.ble;

import java.util.UUID;

public final class F4uBleConstance {

    public static UUID DataServiceUUID = UUID.fromString("0000d630-0000-1000-8000-00805f9b34fb");
    public static UUID CharacteristicSysInfoUUID = UUID.fromString("0000d631-0000-1000-8000-00805f9b34fb");
    public static UUID CharacteristicRequestUUID = UUID.fromString("0000d632-0000-1000-8000-00805f9b34fb");
    public static UUID CharacteristicResponseUUID = UUID.fromString("0000d633-0000-1000-8000-00805f9b34fb");

    /**
     * Milliseconds between polls, passed to sendEmptyMessageDelayed.
     */
    public static final long TIME_INTERVAL_READ_SYS_INFO = 1000;
}
