/*
 * Payload classes that the BLE code posts on EventBus, each extending the core Event type. Fields
 * are public and set once in the constructor, and several classes carry no data at all.
 */
package com.torvolin.custom_ble;

import com.torvolin.core.Event;

public class Events {

    //蓝牙打开关闭
    public static class EventToggleBluetooth extends Event {
        public int bluetoothState;

        public EventToggleBluetooth(int bluetoothState) {
            this.bluetoothState = bluetoothState;
        }
    }

    //位置权限打开关闭
    public static class EventToggleLocation extends Event {

    }

    //清除蓝牙管理工具
    public static class EventClearBleControll extends Event {

    }

    //app是否被被蓝牙唤醒
    public static class EventAppWeakUpByBle extends Event {

    }

    /**
     * Posted by BleDeviceController.foundDevice when a device enters the device list, including
     * when it reappears after being lost.
     */
    public static class EventAddOneDevice extends Event {
        public MyBleDevice device;

        public EventAddOneDevice(MyBleDevice device) {
            this.device = device;
        }
    }

    /**
     * Posted when lostHandler removes a disconnected device from the list after LOST_DEVICE_TIME
     * passed without a sighting.
     */
    public static class EventLostOneDevice extends Event {
        public MyBleDevice device;

        public EventLostOneDevice(MyBleDevice device) {
            this.device = device;
        }
    }

    /**
     * Posted sticky on every sighting, so it holds the device with its latest scan result.
     */
    public static class EventFoundDeviceEx extends Event {
        public MyBleDevice device;

        public EventFoundDeviceEx(MyBleDevice device) {
            this.device = device;
        }
    }

    public static class EventConnectDeviceSuccessEx extends Event {
        public MyBleDevice device;

        public EventConnectDeviceSuccessEx(MyBleDevice device) {
            this.device = device;
        }
    }

    public static class EventStartConnectDeviceEx extends Event {
        public MyBleDevice device;

        public EventStartConnectDeviceEx(MyBleDevice device) {
            this.device = device;
        }
    }

    public static class EventConnectDeviceFailEx extends Event {
        public MyBleDevice device;
        /**
         * 0 when BleManager could not start the connect; otherwise the status value passed to
         * onConnectError.
         */
        public
        int newState;

        public EventConnectDeviceFailEx(MyBleDevice device, int newState) {
            this.device = device;
            this.newState = newState;
        }
    }

    public static class EventDisconnectDeviceEx extends Event {
        public MyBleDevice device;

        public EventDisconnectDeviceEx(MyBleDevice device) {
            this.device = device;
        }
    }


}
