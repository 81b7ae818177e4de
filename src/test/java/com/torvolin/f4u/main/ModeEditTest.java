/*
 * Runs the two mode editors end to end against a connected F4uStandInDevice. setUp logs in, binds
 * the device, opens Main and taps its first device row, so Main is connected before any editor
 * opens. Each test drags the editor's seek bars, picks options and taps run. It then checks the
 * mode and status the device reports and the time left shown on that same Main. tearDown takes the
 * device out of range and idles so the disconnect is handled before the BLE controller is
 * destroyed and the backend stopped.
 */
package com.torvolin.f4u.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_common.widget.RangeSeekBar;
import com.torvolin.f4u.AppHarness;
import com.torvolin.f4u.R;
import com.torvolin.f4u.main.activity.DiyModeEditActivity;
import com.torvolin.f4u.main.activity.HongGanEditActivity;
import com.torvolin.f4u.main.activity.MainActivity;
import com.torvolin.stubs.device.F4uStandInDevice;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An edited mode, saved and handed to Main, runs on the connected device. */
@RunWith(RobolectricTestRunner.class)
public class ModeEditTest {
    private AppHarness h;
    private F4uStandInDevice device;
    /**
     * The Main connected in setUp; the tests read its time-left and temperature texts after a run.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness().loggedIn();
        AppHarness.bluetoothReady();
        device = h.boundDevice("AB:89:67:45:23:01", 7);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for Main's list to fill from the backend, which answers on OkHttp's threads.
        AppHarness.await(() -> ((RecyclerView) main.findViewById(R.id.rvDeviceList)).getChildCount() > 0);
        ((RecyclerView) main.findViewById(R.id.rvDeviceList)).getChildAt(0).performClick();
        idle(1);
    }

    @After
    public void tearDown() {
        device.takeOutOfRange();
        // One second lets the connection loss be handled before the controller is destroyed.
        idle(1);
        BleDeviceController.instance.destroy();
        h.stop();
    }

    @Test
    public void diyModeRunsAsMode16() throws Exception {
        DiyModeEditActivity diy = Robolectric.buildActivity(DiyModeEditActivity.class).setup().get();
        idle(1);
        // The first bar goes to 60 of its 720-minute range; the second bar below gets 30.
        drag(diy.findViewById(R.id.rsbDevMode1), 60, 720); // debug build: 720 minutes
        diy.findViewById(R.id.rbDevModeZiWaiChouYang).performClick();
        drag(diy.findViewById(R.id.rsbDevMode2), 30, 720);
        diy.findViewById(R.id.rbTemperature50).performClick();
        diy.findViewById(R.id.btnRun).performClick();
        idle(2);
        assertEquals(16, device.mode());
        assertEquals(2, device.status());
        // 90 is the 60 and 30 minutes set on the two bars added up.
        assertEquals("90 min", ((TextView) main.findViewById(R.id.tvLeftTime)).getText().toString());
        Intent back = shadowOf(diy.getApplication()).getNextStartedActivity(); // to the Main that runs it, not a new one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, diy.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
    }

    @Test
    public void dryingModeRunsAsMode3() {
        HongGanEditActivity dry = Robolectric.buildActivity(HongGanEditActivity.class).setup().get();
        idle(1);
        drag(dry.findViewById(R.id.rsbTime), 240, 480);
        dry.findViewById(R.id.rbTemperature50).performClick();
        dry.findViewById(R.id.btnRun).performClick();
        idle(2);
        assertEquals(3, device.mode());
        assertEquals(2, device.status());
        // The 240 minutes set on the single bar are shown unchanged as time left.
        assertEquals("240 min", ((TextView) main.findViewById(R.id.tvLeftTime)).getText().toString());
        assertEquals(main.getString(R.string.temperature_f, 50), ((TextView) main.findViewById(R.id.tvTemperature)).getText().toString());
    }

    /** Moves the bar's thumb to value, as a finger does. */
    private static void drag(RangeSeekBar bar, float value, float max) {
        // The x it sends assumes the track is inset by r, a third of the bar's height, at each
        // end, and maps value linearly onto the remaining width: on a 600 by 90 bar, 60 of 720
        // lands at 30 + 60/720 × 540 = 75. Only one move event is sent, with no down before it.
        float r = bar.getHeight() / 3f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, r + value / max * (bar.getWidth() - 2 * r), r, 0));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
