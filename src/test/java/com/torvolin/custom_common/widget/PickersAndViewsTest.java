/*
 * Drives the custom pickers and views. It checks ChooseTimeDialog's wheels, which are bounded by a
 * minimum and maximum time, and DataPickDialog's wheels, built from DataPickChooseBean lists. It
 * checks that PagerIndicator follows a ViewPager, that WaveView's animation starts and stops, and
 * that AlertDialogProgressWindow replaces its dialog. It checks that ImageLoader forwards calls to
 * the IImageLoader given to init. One AppCompatActivity per test instance hosts every dialog and
 * view.
 */
package com.torvolin.custom_common.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.TimeUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.bean.DataPickChooseBean;
import com.torvolin.custom_common.common.dialog.ChooseTimeDialog;
import com.torvolin.custom_common.common.dialog.DataPickDialog;

import cn.rallenex.imageloader.IImageLoader;
import cn.rallenex.imageloader.ImageLoader;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PickersAndViewsTest {
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** The user turns a wheel to pos. */
    private static void turn(NumberPicker wheel, int pos) {
        // NumberPicker.setValue does not call its change listener, so the listener is read from
        // its private field and called with the old and new value, as a real turn would do.
        int old = wheel.getValue();
        wheel.setValue(pos);
        ReflectionHelpers.<NumberPicker.OnValueChangeListener>getField(wheel, "mOnValueChangeListener")
                .onValueChange(wheel, old, pos);
    }

    private static long at(String time) {
        // Builds "2024-MM-dd HH:mm:00" to suit TimeUtils' default pattern; 2024 is a leap year, so
        // 02-29 is a valid date.
        return TimeUtils.string2Millis("2024-" + time + ":00");
    }

    @Test
    public void timeWheelsStayWithinBoundsAndReturnTheChosenTime() {
        List<Long> chosen = new ArrayList<>();
        ChooseTimeDialog dialog = new ChooseTimeDialog(activity, chosen::add);
        // The current time is 02-29 12:00, the lower bound 02-28 22:30 and the upper bound 03-01
        // 01:15, so only February and March are offered.
        dialog.show("yyyy-MM-dd HH:mm", at("02-29 12:00"), at("02-28 22:30"), at("03-01 01:15"));
        WheelPicker month = dialog.findViewById(R.id.month), day = dialog.findViewById(R.id.day);
        // Within February, only the 28th and 29th fall inside the bounds.
        assertArrayEquals(new String[]{"2", "3"}, month.getDisplayedValues());
        assertArrayEquals(new String[]{"28", "29"}, day.getDisplayedValues());
        turn(month, 1); // March: only the 1st, up to 01:15
        assertArrayEquals(new String[]{"1"}, day.getDisplayedValues());
        // The expected result shows the hour ends up at 01 once March is chosen, since 12 is past
        // the 01:15 limit; minute 15 then gives 03-01 01:15.
        turn(dialog.findViewById(R.id.minute), 15);
        dialog.findViewById(R.id.btnSure).performClick();

        ChooseTimeDialog hhmm = new ChooseTimeDialog(activity, chosen::add);
        // With "HH:mm" and no bounds, 90 * 60000 ms is shown as 01:30 and returned unchanged when
        // confirmed.
        hhmm.show("HH:mm", 90 * 60000L);
        hhmm.findViewById(R.id.btnSure).performClick();
        assertEquals(Arrays.asList(at("03-01 01:15"), 90 * 60000L), chosen);
    }

    @Test
    public void dataWheelsComeFromBeansAndReturnTheChosenItems() {
        List<String> chosen = new ArrayList<>();
        DataPickDialog dialog = new DataPickDialog(activity, null);
        dialog.setSureListener(v -> chosen.add(dialog.getSelectedItemStrings() + Arrays.toString(dialog.getSelectedItemPositions())));
        List<DataPickChooseBean> data = DataPickDialog.get24Hour60MinuteData(true);
        dialog.setData(data);
        // Setting the same list a second time must not add more wheels: children 0 and 1 below are
        // still hours and minutes.
        dialog.setData(data); // the same list again, as after updating it
        dialog.show();
        LinearLayout wheels = dialog.findViewById(R.id.llWheelContent);
        WheelPicker hours = (WheelPicker) wheels.getChildAt(0);
        // Label 23 is "23Hr", so the hour wheel starts at 0 and position equals hour.
        assertEquals("23Hr", hours.getDisplayedValues()[23]);
        // setValue is enough here, because the dialog reads the wheels' positions only when Sure
        // is clicked.
        hours.setValue(8);
        ((WheelPicker) wheels.getChildAt(1)).setValue(30);
        dialog.findViewById(R.id.btnSure).performClick();
        // The selected strings are joined with no separator, "8Hr" plus "30Min", followed by the
        // positions [8, 30].
        assertEquals(Arrays.asList("8Hr30Min[8, 30]"), chosen);
    }

    @Test
    public void indicatorFollowsPagerAndWavesStartAndStop() {
        ViewPager pager = new ViewPager(activity);
        // A one-element array, so the anonymous adapter sees the page count when it is changed
        // later.
        int[] pages = {3};
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return pages[0]; }

            // Returning false means no page view is ever matched; only the page count matters to
            // the indicator.
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) { return false; }
        });
        PagerIndicator indicator = new PagerIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pi_check_img, "@drawable/ic_start")
                .addAttribute(R.attr.pi_uncheck_img, "@drawable/ic_pause").build());
        indicator.setUpWithViewPager(pager);
        // After moving to page 2, that dot shows the checked image and the other two show the
        // unchecked one.
        pager.setCurrentItem(2);
        for (int i = 0; i < 3; i++)
            assertEquals(i == 2 ? R.drawable.ic_start : R.drawable.ic_pause,
                    shadowOf(((ImageView) indicator.getChildAt(i)).getDrawable()).getCreatedFromResId());
        pages[0] = 4; // a page added after setup has no dot to check
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(3);
        // The third dot goes back to unchecked, so moving to a page without a dot still clears the
        // old one.
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) indicator.getChildAt(2)).getDrawable()).getCreatedFromResId());

        WaveView wave = new WaveView(activity);
        wave.start();
        // 700 ms of looper time lets the animation run several frames, so delta has moved off
        // zero.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNotEquals(0f, (float) ReflectionHelpers.getField(wave, "delta"), 0f); // waving
        wave.stop();
        // Whatever value delta has at stop must stay the same through another 700 ms.
        float stopped = ReflectionHelpers.getField(wave, "delta");
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(stopped, (float) ReflectionHelpers.getField(wave, "delta"), 0f);
    }

    @Test
    public void progressBoxShownAgainReplacesTheEarlierOne() {
        AlertDialogProgressWindow.instance.show(activity, "");
        Dialog first = ShadowDialog.getLatestDialog();
        // The box is shown a second time, here from a string resource id, while the first is still
        // up.
        AlertDialogProgressWindow.instance.show(activity, R.string.confirm);
        AlertDialogProgressWindow.instance.dismiss();
        // The second show closed the first dialog, and dismiss closed the second.
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imageLoaderForwardsToTheLoaderGivenToInit() {
        List<List<Object>> calls = new ArrayList<>();
        // A dynamic proxy stands in for IImageLoader and records the arguments of every call it
        // receives.
        ImageLoader.instance.init((IImageLoader) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IImageLoader.class}, (p, m, args) -> calls.add(Arrays.asList(args))));
        ImageView view = new ImageView(activity);
        File file = new File("p.jpg");
        ImageLoader.instance.load(view, "u", 7);
        ImageLoader.instance.load(view, file);
        ImageLoader.instance.loadIntoBackground(view, 3);
        // Each call reaches the loader once, in order, with its arguments unchanged.
        assertEquals(Arrays.asList(Arrays.asList(view, "u", 7), Arrays.asList(view, file),
                Arrays.asList(view, 3)), calls);
    }
}
