/*
 * Covers the add-device screen, with an account logged in and one F4uStandInDevice already bound.
 * The first test connects the bound device from Main, then adds a second device through
 * F4uDeviceAddActivity and checks that the new one is stored with its secret while the first stays
 * connected and keeps reporting. The second test walks the screen's checks in order, location
 * permission first and Bluetooth second, and the screen re-checks each time the test sends the
 * matching system broadcast. Permission prompts go through answerPermissionRequest, which answers
 * them at AndPermission's BridgeActivity.
 */
package com.torvolin.f4u.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnera.easyble.BleManager;
import com.blankj.utilcode.util.Utils;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_ble.BleScanHelper;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.f4u.AppHarness;
import com.torvolin.f4u.R;
import com.torvolin.f4u.device.activity.F4uDeviceAddActivity;
import com.torvolin.f4u.main.activity.MainActivity;
import com.torvolin.stubs.device.F4uStandInDevice;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** Adding a device, and Bluetooth / location switched on from the add screen. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static final String MAC = "AB:89:67:45:23:01";
    private static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * The device to be added; it is never bound in setUp and is out of range until the first test
     * puts it there.
     */
    private final F4uStandInDevice device = new F4uStandInDevice(MAC);
    private F4uStandInDevice bound;
    private AppHarness h;
    private Application app;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness().loggedIn();
        AppHarness.bluetoothReady();
        bound = h.boundDevice("AB:89:67:45:23:02", 5);
        app = (Application) Utils.getApp();
        // Location starts denied, so opening the add screen always raises a permission request,
        // which answerPermissionRequest waits for.
        shadowOf(app).denyPermissions(LOCATION);
    }

    @After
    public void tearDown() {
        device.takeOutOfRange();
        bound.takeOutOfRange();
        BleScanHelper.instance.stopScan();
        BleDeviceController.instance.destroy();
        h.stop();
    }

    @Test
    public void bindableDeviceIsBoundAndAddedToTheAccountWhileAnotherStaysConnected() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.await(() -> ((RecyclerView) main.findViewById(R.id.rvDeviceList)).getChildCount() == 1);
        // Granted only for the connect tap on Main's single row.
        shadowOf(app).grantPermissions(LOCATION);
        ((RecyclerView) main.findViewById(R.id.rvDeviceList)).getChildAt(0).performClick(); // the bound one connects
        idle(2);
        shadowOf(app).denyPermissions(LOCATION); // the add screen asks again
        device.putInRange();
        F4uDeviceAddActivity add = Robolectric.buildActivity(F4uDeviceAddActivity.class).setup().get();
        // The screen's own request is answered yes; the helper returns once scanning has started.
        answerPermissionRequest(true);
        idle(2);
        RecyclerView list = add.findViewById(R.id.rvContent);
        // Two devices are in range, but the list shows one row, for the unbound MAC.
        assertEquals(1, list.getAdapter().getItemCount()); // the bound one is not bindable
        list.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        idle(1);
        // After the add tap the screen finishes and Main reloads the account's devices; the loop
        // waits for that reload to include the new MAC.
        AppHarness.await(() -> UserAllData.instance.getDeviceByMac(MAC) != null); // Main refreshed
        assertTrue(add.isFinishing());
        assertEquals(device.secret().intValue(), UserAllData.instance.getDeviceByMac(MAC).getSecret());
        // Sends mode 18 through F4UDeviceController with callbacks that ignore the answer; the
        // checks below read the outcome from Main and the BLE manager instead.
        F4UDeviceController.ins.startRun((byte) 18, new F4UDeviceController.CommandCallBack() {
            public void success(F4UResponse response) {
            }

            public void fail(F4UResponse response) {
            }
        });
        idle(2); // the bound one is still connected and polled
        assertTrue(BleManager.getInstance(app).isConnected(bound.address()));
        assertEquals("Sterilising", ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void switchingLocationOrBluetoothScansAgain() {
        // Bluetooth is off before the screen opens, so once location passes, the Bluetooth dialog
        // is the next check.
        BluetoothAdapter.getDefaultAdapter().disable();
        Robolectric.buildActivity(F4uDeviceAddActivity.class).setup();
        answerPermissionRequest(false);
        assertEquals(app.getString(R.string.please_open_location_permission3), latestDialogMessage());

        shadowOf(app).grantPermissions(LOCATION);
        // Granting alone changes nothing on screen; the providers-changed broadcast makes the
        // screen check again, and it now stops at Bluetooth without scanning.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle(1);
        assertEquals(app.getString(R.string.please_open_bluetooth_service3), latestDialogMessage());
        assertFalse(BleScanHelper.instance.isScanning);

        BluetoothAdapter.getDefaultAdapter().enable();
        // The adapter is really on before STATE_ON is broadcast, so the screen's re-check passes
        // its last condition and starts scanning.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(1);
        assertTrue(BleScanHelper.instance.isScanning);
    }

    /** The user answers the system's permission request that AndPermission starts. */
    private void answerPermissionRequest(boolean grant) {
        // BridgeActivity is opened through startActivity; peeking leaves the recorded start in
        // place, and the next line takes it to build that activity.
        AppHarness.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // 0 and -1 are PackageManager's granted and denied codes, one per requested permission.
        Arrays.fill(results, grant ? 0 : -1);
        // On a grant the application's permissions are updated too, so later permission checks
        // agree with the answer.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // A grant is done when scanning starts, a denial when a dialog is showing.
        AppHarness.await(() -> grant ? BleScanHelper.instance.isScanning : ShadowDialog.getLatestDialog() != null);
    }

    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Moves the main looper's clock on by whole seconds and runs everything that falls due in that
     * time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
