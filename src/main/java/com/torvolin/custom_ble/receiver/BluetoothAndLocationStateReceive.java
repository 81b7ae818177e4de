/*
 * Turns system Bluetooth and location-provider broadcasts into EventBus events: a Bluetooth state
 * change posts EventToggleBluetooth with the new state, and any provider change posts
 * EventToggleLocation.
 */
package com.torvolin.custom_ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.custom_ble.Events;

import org.greenrobot.eventbus.EventBus;

/**
 * description : 用于接收 系统蓝牙和定位状态变换的 广播
 */
public class BluetoothAndLocationStateReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null or empty actions are ignored.
        if (ObjectUtils.isEmpty(action)) {
            return;
        }

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            // Transitional states such as turning on or off, and the 0 default when the extra is
            // missing, post nothing.
            if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
                EventBus.getDefault().post(new Events.EventToggleBluetooth(state));
            }
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            EventBus.getDefault().post(new Events.EventToggleLocation());
        }
    }
}
