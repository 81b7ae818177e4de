/*
 * Receives batched BLE scan results delivered as a broadcast, logs the first one, and forwards
 * each result to BleScanHelper's shared scan callback with the callback type from the intent. The
 * first broadcast this receiver instance handles also posts EventAppWeakUpByBle, because isAlive
 * is set only after forwarding.
 */
package com.torvolin.custom_ble.receiver;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.custom_ble.BleScanHelper;
import com.torvolin.custom_ble.Events;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @EventBus : post : [EventAppWeakUpByBle]
 */
public class BleScanResultReceiver extends BroadcastReceiver {
    private boolean isAlive;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Becomes -1 when the intent has no callback type; it is passed on unchanged.
        int callbackType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1);
        intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1);
        List<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
        try {
            // Logging only: a null or empty list, or a missing scan record, throws here and is
            // caught so forwarding still runs.
            Log.v("BleScanResultReceiver", results.get(0).getDevice().getAddress()+ "  " + ConvertUtils.bytes2HexString(results.get(0).getScanRecord().getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isAlive) {
            EventBus.getDefault().post(new Events.EventAppWeakUpByBle());
        }
        notifyScanResult(results, callbackType);

        isAlive = true;
    }


    private void notifyScanResult(List<ScanResult> results, int callbackType) {
        // A null or empty list forwards nothing, though the wake-up event may already have been
        // posted.
        if (ObjectUtils.isEmpty(results)) {
            return;
        }

        for (ScanResult result : results) {
            BleScanHelper.instance.scanCallback.onScanResult(callbackType, result);
        }
    }

}
