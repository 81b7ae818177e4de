// Stand-in for the BLE library com.alnera.easyble (no real radio: peripherals are put "in range" in-process).
package com.alnera.easyble;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alnera.easyble.gatt.callback.BleConnectCallback;
import com.alnera.easyble.gatt.callback.BleReadCallback;
import com.alnera.easyble.gatt.callback.BleWriteCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * BLE 管理：连接、断开、读写。The peripherals in range are kept by MAC; a connect reaches the one
 * in range, or fails after Options.connectTimeout. While not connected, each peripheral in range
 * advertises once a second to the scans the host's BluetoothLeScanner holds (Robolectric's shadow,
 * read by reflection), as the system does: to the scan's PendingIntent or ScanCallback, if its
 * filters match. Callbacks run on the main looper; a disconnect or cancel the app asks for is answered
 * within that call.
 */
public class BleManager {
    private static final int FAIL_DISCONNECTED = 200;
    private static final int FAIL_OTHER = 201;
    private static final int FAIL_CONNECT_TIMEOUT = 300;
    private static final long ADVERTISING_INTERVAL = 1000L;
    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advertising = this::advertise;
    private final Map<String, Peripheral> inRange = new LinkedHashMap<>();
    private final Map<String, BleConnectCallback> callbacks = new HashMap<>();
    private final Map<String, Runnable> connecting = new HashMap<>(); // mac -> its timeout
    private final Set<String> connected = new HashSet<>();
    private Options options = new Options();

    /**
     * A peripheral the stand-in radio reaches while it is in range.
     */
    public interface Peripheral {
        String address();

        /** Advertising data: AD structures (length, type, data). */
        byte[] advertisement();

        /** The characteristic's value, or null when the read fails. */
        byte[] read(UUID service, UUID characteristic);

        /** Whether the write was taken. */
        boolean write(UUID service, UUID characteristic, byte[] value);
    }

    public static class Options {
        public boolean loggable = true;
        public int connectTimeout = 10000;
    }

    public static synchronized BleManager getInstance(Context context) {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    private static BleManager instance() {
        return getInstance(null);
    }

    public static boolean supportBle(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Puts a peripheral in range: it advertises, and a connect waiting for it goes through. */
    public static void putInRange(Peripheral peripheral) {
        BleManager m = instance();
        m.inRange.put(peripheral.address(), peripheral);
        if (m.connecting.containsKey(peripheral.address())) m.handler.post(() -> m.linkUp(peripheral.address()));
        m.handler.removeCallbacks(m.advertising);
        m.handler.post(m.advertising);
    }

    /** Takes a peripheral out of range: it stops advertising, and its link drops. */
    public static void takeOutOfRange(String address) {
        BleManager m = instance();
        m.inRange.remove(address);
        if (m.connected.remove(address)) m.handler.post(() -> m.callbacks.get(address).onDisconnected(m.device(address)));
    }

    static String advertisedName(String address) {
        Peripheral p = instance().inRange.get(address);
        return p == null ? null : ScanRecord.parseFromBytes(p.advertisement()).getDeviceName();
    }

    public void option(Options options) {
        this.options = options;
        Logger.loggable = options.loggable;
    }

    public void connect(String address, BleConnectCallback callback) {
        BleDevice device = device(address);
        callbacks.put(address, callback);
        if (!isBluetoothOn() || connecting.containsKey(address) || connected.contains(address)) {
            handler.post(() -> callback.onStart(false, "Bluetooth off, or already connecting or connected", device));
            return;
        }
        Runnable timeout = () -> {
            connecting.remove(address);
            callback.onConnectError(device, FAIL_CONNECT_TIMEOUT, 0);
        };
        connecting.put(address, timeout);
        handler.post(() -> callback.onStart(true, "Start connecting", device));
        if (inRange.containsKey(address)) {
            handler.post(() -> linkUp(address));
        } else {
            handler.postDelayed(timeout, options.connectTimeout);
        }
    }

    private void linkUp(String address) {
        Runnable timeout = connecting.remove(address);
        if (timeout == null) return; // cancelled meanwhile
        handler.removeCallbacks(timeout);
        connected.add(address);
        Logger.i("connected " + address);
        callbacks.get(address).onConnected(device(address));
    }

    /** Ends the attempt or the link; with neither, still answers onDisconnected. */
    public void disconnect(String address) {
        end(address, true);
    }

    /** Ends the attempt (onConnectError) or the link (onDisconnected). */
    public void cancelConnect(String address) {
        end(address, false);
    }

    /** Answers within the call, so the caller's own handlers still see the answer. */
    private void end(String address, boolean always) {
        BleConnectCallback callback = callbacks.get(address);
        if (callback == null) return;
        BleDevice device = device(address);
        Runnable timeout = connecting.remove(address);
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            callback.onConnectError(device, FAIL_OTHER, 0);
        } else if (connected.remove(address) || always) {
            callback.onDisconnected(device);
        }
    }

    public boolean isConnecting(String address) {
        return connecting.containsKey(address);
    }

    public boolean isConnected(String address) {
        return connected.contains(address);
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        handler.post(() -> {
            Peripheral p = linked(device.address);
            byte[] data = p == null ? null : p.read(UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid));
            if (data != null) callback.onRead(data, device);
            else callback.onFail(p == null ? FAIL_DISCONNECTED : FAIL_OTHER, p == null ? "not connected" : "read failed", device);
        });
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] value, BleWriteCallback callback) {
        handler.post(() -> {
            Peripheral p = linked(device.address);
            if (p != null && p.write(UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid), value)) callback.onWrite(value, device);
            else callback.onFail(p == null ? FAIL_DISCONNECTED : FAIL_OTHER, p == null ? "not connected" : "write failed", device);
        });
    }

    /** Releases every attempt and link, without callbacks; peripherals stay in range. */
    public void destroy() {
        for (Runnable timeout : connecting.values()) handler.removeCallbacks(timeout);
        connecting.clear();
        connected.clear();
        callbacks.clear();
    }

    private Peripheral linked(String address) {
        return connected.contains(address) ? inRange.get(address) : null;
    }

    private BleDevice device(String address) {
        return BleDevice.of(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    @SuppressWarnings("unchecked")
    private void advertise() {
        if (inRange.isEmpty()) return;
        handler.postDelayed(advertising, ADVERTISING_INTERVAL);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!isBluetoothOn()) return;
        List<ScanResult> results = new ArrayList<>();
        for (Peripheral p : inRange.values()) {
            if (connected.contains(p.address())) continue; // a connected peripheral stops advertising
            results.add(new ScanResult(adapter.getRemoteDevice(p.address()), ScanRecord.parseFromBytes(p.advertisement()),
                    -60, SystemClock.elapsedRealtimeNanos()));
        }
        try {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, scanner);
            Class<?> params = Class.forName("org.robolectric.shadows.ShadowBluetoothLeScanner$ScanParams");
            for (Object scan : (List<Object>) shadow.getClass().getMethod("getActiveScans").invoke(shadow)) {
                List<ScanFilter> filters = (List<ScanFilter>) params.getMethod("scanFilters").invoke(scan);
                ArrayList<ScanResult> matched = new ArrayList<>();
                for (ScanResult r : results) {
                    if (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(r))) matched.add(r);
                }
                if (matched.isEmpty()) continue;
                PendingIntent intent = (PendingIntent) params.getMethod("pendingIntent").invoke(scan);
                if (intent != null) {
                    intent.send(ActivityThread.currentApplication(), 0, new Intent()
                            .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                            .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, matched));
                } else {
                    ScanCallback callback = (ScanCallback) params.getMethod("scanCallback").invoke(scan);
                    for (ScanResult r : matched) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
                }
            }
        } catch (ReflectiveOperationException | PendingIntent.CanceledException e) {
            Logger.i("no scan reached: " + e);
        }
    }
}
