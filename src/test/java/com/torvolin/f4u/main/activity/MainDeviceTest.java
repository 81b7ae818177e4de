package com.torvolin.f4u.main.activity;

import static android.os.Looper.getMainLooper;
import static android.view.View.VISIBLE;
import static java.time.Duration.ofMinutes;
import static java.time.Duration.ofSeconds;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alnera.easyble.BleManager;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.f4u.AppHarness;
import com.torvolin.f4u.R;
import com.torvolin.f4u.device.F4UDeviceController;
import com.torvolin.f4u.device.F4UResponse;
import com.torvolin.f4u.main.adapter.RvDeviceAdapter;
import com.torvolin.stubs.device.F4uStandInDevice;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainDeviceTest {
    /**
     * Two MACs that differ only in the last byte, shown in the rows as "F4U 23:01" and "F4U
     * 23:02".
     */
    private static final String A = "AB:89:67:45:23:01", B = "AB:89:67:45:23:02";
    /**
     * The controller singleton the app itself uses, so commands sent from a test go through the
     * same state as the screen's.
     */
    private final F4UDeviceController ctl = F4UDeviceController.ins;
    private AppHarness app;
    private F4uStandInDevice dev;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in with Bluetooth on; bound devices are added test by test.
        app = new AppHarness().loggedIn();
        AppHarness.bluetoothReady();
    }

    @After
    public void tearDown() {
        BleManager.takeOutOfRange(A);
        BleManager.takeOutOfRange(B);
        BleDeviceController.instance.destroy();
        ctl.stopReadSystemInfo();
        main.finish();
        // Sticky events on the default EventBus survive the test and could otherwise be delivered
        // to the next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        app.stop();
    }

    private void openMain() {
        if (main != null) main.finish(); // an earlier Main would answer the events too
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the device list has loaded, seen as either the no-device view or adapter
        // rows; without it, assertions could run before the list arrives.
        AppHarness.await(() -> v(R.id.clNoDevice).getVisibility() == VISIBLE || rv().getAdapter().getItemCount() > 0);
    }

    /** Main with A (secret 7) and B (out of range) bound, A tapped and polled. */
    private void connected() throws Exception {
        // Only A can connect, so tapping row 0 links A, the device the tests then command and
        // inspect through dev.
        dev = app.boundDevice(A, 7);
        app.boundDevice(B, 8).takeOutOfRange();
        openMain();
        tap(0);
        idle(ofSeconds(2));
    }

    private <T extends View> T v(int id) {
        return main.findViewById(id);
    }

    private RecyclerView rv() {
        return v(R.id.rvDeviceList);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void tap(int row) {
        rv().findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private void click(int id) {
        assertTrue(v(id).isEnabled()); // a user cannot tap a disabled button
        v(id).performClick();
        // Duration.ZERO runs only tasks already due, so a click's immediate effects are in place
        // but no delayed poll or timeout has run yet.
        idle(Duration.ZERO);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
    }

    private static void idle(Duration d) {
        shadowOf(getMainLooper()).idleFor(d);
    }

    private static String toast() {
        // ToastUtils puts the text in its own view
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static DevsBean current() {
        return (DevsBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, "key_current_device");
    }

    /**
     * Starts a run in the given mode the way the screen would, then allows one second for the
     * write and reply before the callback is handed back for inspection.
     */
    private Cb run(int mode) {
        Cb cb = new Cb();
        ctl.startRun((byte) mode, cb);
        idle(ofSeconds(1));
        return cb;
    }

    @Test
    public void j7HomeListsDevicesOrNoDeviceView() throws Exception {
        openMain();
        // With nothing bound, the no-device view shows; each later openMain finishes the previous
        // activity, so only one screen reacts.
        assertEquals(VISIBLE, v(R.id.clNoDevice).getVisibility());
        app.boundDevice(A, 7);
        app.boundDevice(B, 8);
        openMain();
        assertTrue(rv().getAdapter() instanceof RvDeviceAdapter);
        assertEquals(2, rv().getAdapter().getItemCount());
        assertEquals("F4U 23:01", text(R.id.tvCurDevice)); // the first, remembered
        // The expected serials 0123456789ab for A and 0223456789ab for B are each MAC's bytes in
        // reverse order, in lower case.
        assertEquals("0123456789ab", current().getSn());
        // Storing B as current before reopening checks that Main restores the remembered device
        // rather than always picking the first row.
        MySPUtils.putObj(MySPUtils.NAME_USER_DATA, "key_current_device", UserAllData.instance.getDeviceByMac(B));
        openMain();
        assertEquals("F4U 23:02", text(R.id.tvCurDevice));
    }

    @Test
    public void j8TapConnectsPollsAndHandlesLossAndSwitch() throws Exception {
        connected();
        assertEquals("Standby", text(R.id.tvStatus));
        run(18);
        // run already idles one second; ten more minutes put the run about ten minutes in, which
        // "Sterilised for 10 min" expects.
        idle(ofMinutes(10));
        assertEquals("Sterilising", text(R.id.tvStatus));
        assertEquals(main.getString(R.string.mode_neiyi), text(R.id.tvMode));
        assertEquals("30 min", text(R.id.tvLeftTime));
        assertEquals("Sterilised for 10 min", text(R.id.tvRuned));
        assertEquals("60 °C", text(R.id.tvTemperature));
        assertEquals(50, ((ProgressBar) v(R.id.pbRuned)).getProgress());
        LottieAnimationView lav = v(R.id.lavMain);
        assertEquals("lottie_xiaodu/images", lav.getImageAssetsFolder());

        F4uStandInDevice b = new F4uStandInDevice(B, 8);
        b.putInRange();
        tap(1); // B: asks first
        confirm();
        idle(ofSeconds(2));
        assertEquals("Could not connect to the device", toast()); // A, still the target, cancelled
        // After the reset, toast() sees only a toast shown from here on; if none is shown,
        // getLatestToast gives null and toast() throws instead of passing on a stale message.
        ShadowToast.reset();
        assertEquals("F4U 23:02", text(R.id.tvCurDevice));
        assertEquals("0223456789ab", current().getSn());

        // Losing the link to B, now the current device, must show the not-connected state and
        // toast again.
        b.takeOutOfRange();
        idle(ofSeconds(1));
        assertEquals("Not connected", text(R.id.tvStatus));
        assertEquals("Could not connect to the device", toast());
        ShadowToast.reset();
        click(R.id.ivNotConnect); // a connect that fails
        idle(ofSeconds(16));
        assertEquals("Could not connect to the device", toast());
    }

    @Test
    public void j9PauseResumeStopReachDeviceAndErrorsToast() throws Exception {
        connected();
        run(19);
        click(R.id.tvStartPause);
        // The status is read right after the click, with only due tasks run, so the pause must
        // reach the device without waiting for a poll.
        assertEquals(3, dev.status());
        idle(ofSeconds(1));
        click(R.id.tvStartPause);
        assertEquals(2, dev.status());
        click(R.id.tvStop);
        assertEquals(2, dev.status()); // only after confirm
        confirm();
        assertEquals(0, dev.status());
        click(R.id.tvStop); // stop again before the next poll: 0x80
        confirm();
        assertEquals("Command failed, please try again", toast());

        run(19);
        // A's stored secret changes from 7, the one it was bound with, to 9; the test expects the
        // device's code 1 reply to appear as the "already added" toast.
        UserAllData.instance.getDeviceByMac(A).setSecret(9);
        click(R.id.tvStartPause); // code 1
        assertEquals("This device has already been added", toast());
    }

    @Test
    public void j10PresetCardStartsModeAndMainDescribesIt() throws Exception {
        connected();
        click(R.id.tvMode);
        // Robolectric only records started activities, so the mode screen is built from the intent
        // Main recorded.
        ModeActivity mode = Robolectric.buildActivity(ModeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        mode.findViewById(R.id.cvKouZhao).performClick();
        idle(ofSeconds(1));
        // One second after the card is tapped, the mode screen must have closed and the device
        // must be running mode 17 with status 2, and Main must describe that mode's two phases.
        assertTrue(mode.isFinishing());
        assertEquals(17, dev.mode());
        assertEquals(2, dev.status());
        assertEquals("UV 15 min + Heating 15 min", text(R.id.tvRunModeDescribe));
    }

    @Test
    public void rulesButtonsAndProgress() throws Exception {
        connected();
        // standby: only the mode button; binding: none
        assertTrue(v(R.id.tvMode).isEnabled());
        assertFalse(v(R.id.tvStartPause).isEnabled() || v(R.id.tvStop).isEnabled());
        dev.setBindable(true);
        idle(ofSeconds(1));
        assertFalse(v(R.id.tvMode).isEnabled() || v(R.id.tvStartPause).isEnabled() || v(R.id.tvStop).isEnabled());
        dev.setBindable(false);
        // mode 17: UV 0-15 min, heating 15-30 min; progress rounds
        run(17);
        idle(ofMinutes(10));
        // About ten minutes into the 15-minute UV phase: 10/15 = 66.7%, shown as 67.
        assertEquals(67, ((ProgressBar) v(R.id.pbRuned)).getProgress());
        idle(ofMinutes(10));
        // About twenty minutes in, that is five minutes into the heating phase: 5/15 = 33.3%,
        // shown as 33, so progress restarts with each phase.
        assertEquals(33, ((ProgressBar) v(R.id.pbRuned)).getProgress());
    }

    @Test
    public void controllerProtocolRules() throws Exception {
        connected();
        ctl.stopReadSystemInfo();
        assertNotNull(run(17).ok); // a command succeeds
        assertNotNull(cmd(3).ok);
        Cb stale = new Cb(), fresh = new Cb();
        ctl.requestCommand((byte) 4, stale);
        // runOneTask runs only the first queued task, so the second request is issued while the
        // first is still pending; the older callback must then fail with 0x81 and the newer one
        // succeed.
        shadowOf(getMainLooper()).runOneTask();
        ctl.requestCommand((byte) 3, fresh);
        idle(Duration.ZERO);
        assertEquals(0x81, stale.err.getResponseCode());
        assertNotNull(fresh.ok);
        dev.failNextWrite(); // retried
        assertNotNull(cmd(4).ok);
        assertNotNull(cmd(2).ok);
        assertEquals(0x80, cmd(3).err.getResponseCode()); // pause while standing by
        UserAllData.instance.getDeviceByMac(A).setSecret(9);
        // With A's secret changed as in j9, a plain command fails with code 1.
        assertEquals(1, cmd(2).err.getResponseCode());
    }

    /**
     * Like run, but for a plain command type; one second lets the write and reply complete.
     */
    private Cb cmd(int type) {
        Cb cb = new Cb();
        ctl.requestCommand((byte) type, cb);
        idle(ofSeconds(1));
        return cb;
    }

    /**
     * Keeps the latest success and failure; a field still null after the idle means that outcome
     * never arrived.
     */
    private static class Cb implements F4UDeviceController.CommandCallBack {
        F4UResponse ok, err;

        public void success(F4UResponse r) {
            ok = r;
        }

        public void fail(F4UResponse r) {
            err = r;
        }
    }
}
