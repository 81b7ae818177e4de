/*
 * Exercises the BleDeviceController singleton under Robolectric through scanning, connecting,
 * reading and writing, expiry of devices no longer seen, and Bluetooth and location broadcasts.
 * setUp reports BLE as present, enables the adapter, initialises the controller, subscribes this
 * test to the default EventBus so the class of every posted Event lands in events, and puts an
 * F4uStandInDevice in range. tearDown undoes these steps. Time moves only when idle advances the
 * main looper, so every delayed step in the controller runs inside those calls. The controller is
 * one instance shared by all tests, so it is destroyed after each one.
 */
package com.torvolin.custom_ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.ParcelUuid;

import com.alnera.easyble.BleDevice;
import com.alnera.easyble.gatt.callback.BleReadCallback;
import com.alnera.easyble.gatt.callback.BleWriteCallback;
import com.blankj.utilcode.util.Utils;
import com.torvolin.core.Event;
import com.torvolin.custom_ble.utils.BleUtil;
import com.torvolin.stubs.device.F4uStandInDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleDeviceControllerTest {
    /**
     * The same address is given to the F4uStandInDevice and to every controller call, so
     * startConnect and disconnect refer to the device that was scanned.
     */
    private static final String MAC = "AB:89:67:45:23:01";
    /**
     * Full 128-bit service UUID used by the scan filters and as the service in read and write; the
     * characteristic UUIDs 0000d631 and 0000d632 share its base.
     */
    private static final String DATA = "0000d630-0000-1000-8000-00805f9b34fb";
    private final BleDeviceController controller = BleDeviceController.instance;
    /**
     * JUnit creates a new test object for each test method, so every test gets a fresh device and
     * an empty events list.
     */
    private final F4uStandInDevice device = new F4uStandInDevice(MAC, 7);
    /**
     * Kept in arrival order with duplicates, because bluetoothAndLocationSwitchesArePosted
     * compares the whole list.
     */
    private final List<Class<?>> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Both the BLE feature and the enabled adapter are set before controller.init runs, so the
        // controller starts with Bluetooth present and on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        controller.init();
        // Only events posted after this line are recorded; anything from init comes earlier.
        EventBus.getDefault().register(this);
        device.putInRange();
    }

    @After
    public void tearDown() {
        device.takeOutOfRange();
        BleScanHelper.instance.stopScan();
        controller.destroy();
        EventBus.getDefault().unregister(this);
        // The default bus outlives each test instance, so its sticky events are cleared as well as
        // the subscriber.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * EventBus delivers subclasses of Event to this method, so every kind of event is caught; only
     * its class is kept.
     */
    @Subscribe
    public void onEvent(Event event) {
        events.add(event.getClass());
    }

    @Test
    public void scannedDeviceIsListedConnectsAndIsReadOnlyWhileConnected() {
        // the add screen's filters: data service UUID, or service data under it
        BleScanHelper.instance.startScan(Arrays.asList(
                new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(DATA)).build(),
                new ScanFilter.Builder().setServiceData(ParcelUuid.fromString(DATA), new byte[0]).build()));
        // One second of looper time lets the advertisement reach the scan and the device be added
        // to the list.
        idle(1);
        MyBleDevice found = controller.getDeviceList().get(0);
        assertEquals(MAC, found.getDevice().address);
        assertTrue(events.contains(Events.EventAddOneDevice.class));

        // Result implements both callbacks, so one class records either the returned bytes or the
        // failure code.
        Result write = new Result();
        // The write is attempted before any connect and reports failure code 200; the read after
        // disconnect below reports the same code.
        controller.write(found, DATA, "0000d632-0000-1000-8000-00805f9b34fb", new byte[4], write);
        assertEquals(200, write.fail);

        // a connect taken back within 200 ms never reaches the device; a later one still connects
        controller.startConnect(MAC);
        controller.disconnect(MAC);
        // One second is well past the 200 ms from the comment above, so a connect that was still
        // pending would have had time to run.
        idle(1);
        assertFalse(events.contains(Events.EventStartConnectDeviceEx.class));
        controller.startConnect(MAC);
        idle(1);
        // containsAll checks only that both events arrived, not their order.
        assertTrue(events.containsAll(Arrays.asList(Events.EventStartConnectDeviceEx.class, Events.EventConnectDeviceSuccessEx.class)));
        Result read = new Result();
        controller.read(found, DATA, "0000d631-0000-1000-8000-00805f9b34fb", read);
        // idle(0) runs only tasks already due, so the read is answered without any time passing.
        idle(0);
        assertArrayEquals(new byte[10], read.data); // standing by

        controller.disconnect(MAC);
        idle(1);
        assertTrue(events.contains(Events.EventDisconnectDeviceEx.class));
        read = new Result();
        controller.read(found, DATA, "0000d631-0000-1000-8000-00805f9b34fb", read);
        // fail is checked with no idle in between, so the failure is reported during the read call
        // itself.
        assertEquals(200, read.fail);
    }

    @Test
    public void deviceUnseenTenSecondsIsLostOnlyWhileDisconnected() {
        BleScanHelper.instance.startScan(Arrays.asList(
                new ScanFilter.Builder().setServiceData(ParcelUuid.fromString(DATA), new byte[0]).build()));
        idle(1);
        // Scanning is stopped so the device is no longer seen; 11 seconds is past the ten seconds
        // in the test name, yet a connected device stays listed.
        BleScanHelper.instance.stopScan();
        controller.startConnect(MAC);
        idle(11);
        assertEquals(1, controller.getDeviceList().size());

        controller.disconnect(MAC);
        // After the disconnect, another 11 seconds unseen removes the device and posts
        // EventLostOneDevice.
        idle(11);
        assertEquals(0, controller.getDeviceList().size());
        assertTrue(events.contains(Events.EventLostOneDevice.class));
    }

    @Test
    public void connectFailsWhenNoneInRange() {
        // The device leaves range before any scan or connect, so the connect has nothing to reach;
        // 16 seconds is long enough for it to give up and post EventConnectDeviceFailEx.
        device.takeOutOfRange();
        controller.startConnect(MAC);
        idle(16);
        assertTrue(events.contains(Events.EventConnectDeviceFailEx.class));
        assertFalse(events.contains(Events.EventConnectDeviceSuccessEx.class));
    }

    @Test
    public void bluetoothAndLocationSwitchesArePosted() {
        BleUtil.registerBluetoothAndLocationStateReceive();
        // TURNING_OFF and OFF are both sent, but the exact list comparison below expects only one
        // EventToggleBluetooth from them.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The broadcasts are queued on the main looper; idle(0) delivers them before the list is
        // checked.
        idle(0);
        assertEquals(Arrays.asList(Events.EventToggleBluetooth.class, Events.EventToggleLocation.class), events);
    }

    /**
     * Runs every main-looper task that falls due within the given seconds, including delayed ones.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The fields start as null and 0, so a fail of 0 means no failure was reported.
     */
    private static class Result implements BleReadCallback, BleWriteCallback {
        byte[] data;
        int fail;

        public void onRead(byte[] data, BleDevice device) {
            this.data = data;
        }

        public void onWrite(byte[] data, BleDevice device) {
            this.data = data;
        }

        public void onFail(int failCode, String info, BleDevice device) {
            fail = failCode;
        }
    }
}
