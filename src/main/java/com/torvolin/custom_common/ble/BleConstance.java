/*
 * Holds the Bluetooth LE UUIDs for one service and two of its characteristics, each a 16-bit value
 * on the standard Bluetooth base UUID; the fields are static but not final.
 */
package com.torvolin.custom_common.ble;

import java.util.UUID;

public final class BleConstance {
    public static UUID
            ManageServiceUUID = UUID.fromString( "0000d600-0000-1000-8000-00805f9b34fb" );

    public static UUID
            ManageServiceBindCharacteristicUUID = UUID.fromString( "0000d602-0000-1000-8000-00805f9b34fb" );

    public static UUID
            ManageServiceInfoCharacteristicUUID = UUID.fromString( "0000d601-0000-1000-8000-00805f9b34fb" );

}
