/*
 * Drives DeviceHelper's bind handshake with an F4uStandInDevice, then checks canBind on raw
 * advertisement bytes. A normal device returns its secret and an info string through the bind
 * callback. A device with signFault set returns nothing, and the host activity shows the
 * add-failed toast. The bind helper puts the device in range, starts the bind with a MyBleDevice
 * built from the default adapter's remote device, idles the main looper for two seconds, then
 * releases the helper and takes the device out of range.
 */
package com.torvolin.custom_common.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_ble.MyBleDevice;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.f4u.AppHarness;
import com.torvolin.f4u.main.activity.HongGanEditActivity;
import com.torvolin.stubs.device.F4uStandInDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bind handshake with the stand-in device, and which advertisements can be bound. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    @Test
    public void bindGivesTheSecretAndInfoUnlessTheSignIsWrong() {
        // Bluetooth is made ready before the host activity is built, because bind goes through the
        // BLE controller.
        AppHarness.bluetoothReady();
        BaseActivity host = Robolectric.buildActivity(HongGanEditActivity.class).setup().get(); // shows the progress
        F4uStandInDevice device = new F4uStandInDevice("AB:89:67:45:23:01");
        List<Object> got = bind(device, host); // the secret is drawn in the bind
        assertEquals(List.of(device.secret(), "AQCriWdFIwE="), got); // info: firmware 1.0, then the MAC

        F4uStandInDevice forged = new F4uStandInDevice("AB:89:67:45:23:02");
        // With signFault set, the device's signature does not check out, so the callback never
        // fires and the returned list stays empty.
        forged.signFault = 1;
        assertEquals(List.of(), bind(forged, host));
        // The toast's text is read from its message view, the standard id inside a default toast
        // layout.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(host.getString(R.string.me_device_add_failed), toast.getText().toString());
        // BleDeviceController is a shared singleton, so it is destroyed here to keep the binds
        // from leaving state for later tests.
        BleDeviceController.instance.destroy();
    }

    @Test
    public void canBindOnlyABindableWellFormedRecord() {
        assertTrue(DeviceHelper.canBind(new F4uStandInDevice("AB:89:67:45:23:01").advertisement()));
        assertFalse(DeviceHelper.canBind(new F4uStandInDevice("AB:89:67:45:23:01", 5).advertisement()));
        // The length byte 4 counts the type byte and three more bytes, but only three bytes follow
        // it, so the record is one byte short.
        assertFalse(DeviceHelper.canBind(new byte[]{4, 0x16, 0x30, (byte) 0xd6})); // runs past its end
    }

    /**
     * Returns whatever the bind callback delivered: the secret and the info in that order, or an
     * empty list if it never fired.
     */
    private static List<Object> bind(F4uStandInDevice device, BaseActivity host) {
        List<Object> got = new ArrayList<>();
        device.putInRange();
        DeviceHelper helper = new DeviceHelper();
        helper.startBind(new MyBleDevice(MyBleDevice.newBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address()))),
                host, (bleDevice, secret, info) -> got.addAll(List.of(secret, info)));
        // Two seconds of looper time is enough for the whole handshake; the callback has run by
        // then or not at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The helper is released while the device is still in range; only then is the device
        // removed.
        helper.release();
        device.takeOutOfRange();
        return got;
    }
}
