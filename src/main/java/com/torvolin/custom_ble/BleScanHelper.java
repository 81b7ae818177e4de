/*
 * Runs the BLE scan with caller-supplied filters and restarts it periodically. Below Android O,
 * results arrive in scanCallback, which passes each one to BleDeviceController.foundDevice. On O
 * and later they are delivered by broadcast to BleScanResultReceiver through a cached
 * PendingIntent. Every successful start arms a timer on a background HandlerThread. When it fires,
 * the timer stops the scan on the UI thread, waits, and calls startScan again with the saved
 * filters. stopScan cancels that timer, so any stop ends the cycle until the next startScan.
 */
package com.torvolin.custom_ble;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.alnera.easyble.BleManager;
import com.torvolin.custom_ble.constance.BLEConstant;
import com.torvolin.custom_ble.receiver.BleScanResultReceiver;
import com.torvolin.custom_ble.utils.BleUtil;

import java.util.List;

public class BleScanHelper {
    /**
     * Set true only after a start succeeds, and false by every stopScan. startScan reads it to
     * stop a running scan before starting another.
     */
    public boolean isScanning = false;
    /**
     * Kept for the periodic restart, which passes them to startScan again.
     */
    private List<ScanFilter> scanFilters;
    /**
     * Cached so that stopScan on O and later gives the scanner the same PendingIntent the scan was
     * started with.
     */
    private PendingIntent startScanIntent;
    private Handler rebootScanHandler;

    public static BleScanHelper instance = new BleScanHelper();

    private BleScanHelper() {
        initRebootScanHandler();
    }

    /**
     * Used only below Android O. Results without a scan record are dropped; each other result is
     * wrapped in a new MyBleDevice.
     */
    public ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (ObjectUtils.isNotEmpty(result) && ObjectUtils.isNotEmpty(result.getScanRecord())) {
                MyBleDevice myBleDevice = new MyBleDevice(result);
                BleDeviceController.instance.foundDevice(myBleDevice);
                Log.v("BleScanHelper", ConvertUtils.bytes2HexString(result.getScanRecord().getBytes()) + "  " + result.getDevice().getAddress());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        // stopScan also cancels the restart timer, so a scan failure ends the cycle.
        @Override
        public void onScanFailed(int errorCode) {
            stopScan();
            Log.v("BleScanHelper", errorCode + "  errorCode");
        }
    };

    /**
     * Returns without scanning and without changing isScanning when BLE is unsupported, Bluetooth
     * is off, there is no scanner, or the filter list is null or empty.
     */
    public void startScan(List<ScanFilter> filters) {
        Log.v("BleScanHelper", "start");
        if (!BleManager.supportBle(Utils.getApp())) {
            return;
        }
        if (!BleManager.isBluetoothOn()) {
            return;
        }
        BluetoothLeScanner scanner = getScanner();
        if (ObjectUtils.isEmpty(scanner)) {
            return;
        }
        if (ObjectUtils.isEmpty(filters)) {
            return;
        }
        // Stopping first leaves a single registration and cancels the pending restart before a new
        // one is scheduled.
        if (isScanning) {
            stopScan();
        }
        //扫描策略
        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY); // 扫描模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                    .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Legacy only: extended advertisements are not reported.
            scanSettingsBuilder.setLegacy(true);
        }

        ScanSettings scanSettings = scanSettingsBuilder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startScanAbove26(scanner, filters, scanSettings);
        } else {
            startScanBelow26(scanner, filters, scanSettings);
        }
        // Stored after the attempt, whether or not the scan actually started.
        this.scanFilters = filters;
    }

    //< Android 8.0
    private void startScanBelow26(BluetoothLeScanner scanner, List<ScanFilter> filters, ScanSettings scanSettings) {
        Log.v("BleScanHelper", "start on android < o");
        scanner.startScan(filters, scanSettings, scanCallback);
        // In both paths the restart timer is armed only once the scan has been requested.
        sendScanCycleTimeMessage();
        isScanning = true;
    }

    //>= Android 8.0
    private void startScanAbove26(BluetoothLeScanner scanner, List<ScanFilter> filters, ScanSettings scanSettings) {
        Log.v("BleScanHelper", "start on android o");
        int result = scanner.startScan(filters, scanSettings, getReceiverPendingIntent(true));
        // The PendingIntent form of startScan returns 0 on success and an error code otherwise. On
        // error, stopScan resets the flag and the timer.
        if (result == 0) {
            sendScanCycleTimeMessage();
            isScanning = true;
        } else {
            stopScan();
            Log.v("BleScanHelper", "start on android o error " + result);
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = getScanner();
        // The platform stop is skipped when there is no scanner or Bluetooth is off, but the timer
        // and the flag are reset in every case.
        if (ObjectUtils.isNotEmpty(scanner) && BleManager.isBluetoothOn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scanner.stopScan(getReceiverPendingIntent(false));
                Log.v("BleScanHelper", "stopScan >= o");
            } else {
                scanner.stopScan(scanCallback);
                Log.v("BleScanHelper", "stopScan < o");
            }
        }
        rebootScanHandler.removeCallbacksAndMessages(null);
        isScanning = false;
    }

    //发送新的修改定时时间
    private void sendScanCycleTimeMessage() {
        // Clearing first leaves at most one restart pending. The handler does not read the
        // message's what value.
        rebootScanHandler.removeCallbacksAndMessages(null);
        rebootScanHandler.sendMessageDelayed(rebootScanHandler.obtainMessage(1), BLEConstant.SCAN_TIME);
    }

    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (ObjectUtils.isEmpty(adapter)) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    /**
     * Start and stop use the same request code 1 and an equal intent, which the platform needs in
     * order to treat them as the same PendingIntent.
     */
    private PendingIntent getReceiverPendingIntent(boolean isCreate) {
        if(isCreate){
            if (ObjectUtils.isEmpty(startScanIntent)) {
                startScanIntent = PendingIntent.getBroadcast(Utils.getApp(), 1, getBleScanIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            return startScanIntent;
        }else{
            if (ObjectUtils.isEmpty(startScanIntent)) {
                return PendingIntent.getBroadcast(Utils.getApp(), 1, getBleScanIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
            }

            return startScanIntent;
        }
    }

    /**
     * The explicit component means only BleScanResultReceiver in this app gets the broadcast.
     * Every intent built here has the o-scan extra set to true.
     */
    private Intent getBleScanIntent() {
        Intent intent = new Intent("custom_ble.action.data");
        intent.setClassName(AppUtils.getAppPackageName(), BleScanResultReceiver.class.getName());
        intent.putExtra("o-scan",true);
        return intent;
    }

    /**
     * The sleep runs on this worker thread so the UI thread is not blocked between stop and
     * restart. The stop and restart are both posted back to the UI thread.
     */
    private void initRebootScanHandler() {
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        rebootScanHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                    }
                });

                //----wait------//
                try {
                    // Other messages for this handler wait in its queue behind this sleep.
                    Thread.sleep(BLEConstant.BLE_SCAN_REBOOT_TIME_INTERVAL2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restarts only when BleUtil.checkBle() returns OK. Otherwise scanning
                        // stays stopped until startScan is called again.
                        if (BleUtil.checkBle() == BLEConstant.OK) {
                            startScan(scanFilters);
                        }
                    }
                });
            }
        };
    }

}
