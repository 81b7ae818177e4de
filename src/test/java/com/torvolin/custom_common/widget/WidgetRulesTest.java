/*
 * Exercises three custom widgets under Robolectric with the plain Application rather than the
 * app's own. XRadioGroup must keep a single checked button even when its buttons sit in nested
 * layouts. CodeEditView must report the end of input only once its boxes are full.
 * NoScrollViewPager must ignore finger swipes while still obeying setCurrentItem. Each test builds
 * its widget straight from the shared application context, except the pager test, which needs an
 * attached activity so the pager gets a real width for the synthetic swipe.
 */
package com.torvolin.custom_common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void xRadioGroupKeepsOneCheckedAmongNestedButtons() {
        // b sits two layouts deep (group, row, inner), so the group has to find buttons beyond its
        // direct children; a and c are one level down.
        XRadioGroup group = new XRadioGroup(ctx, null);
        LinearLayout row = new LinearLayout(ctx), inner = new LinearLayout(ctx);
        RadioButton a = new RadioButton(ctx), b = new RadioButton(ctx), c = new RadioButton(ctx);
        row.addView(a);
        inner.addView(b);
        row.addView(inner);
        row.addView(c);
        group.addView(row);
        List<Integer> reported = new ArrayList<>();
        // Every checked-id change is recorded, so the final list also proves that each of the
        // three switches is reported once and in order.
        group.setOnCheckedChangeListener((g, id) -> reported.add(id));

        group.check(a.getId());
        // A user click rather than check(), so the button's own click handling has to reach the
        // group and uncheck a.
        b.performClick();
        assertEquals(b.getId(), group.getCheckedRadioButtonId());
        assertFalse(a.isChecked());
        assertTrue(b.isChecked());
        group.check(c.getId());
        assertFalse(b.isChecked());
        assertEquals(List.of(a.getId(), b.getId(), c.getId()), reported);
    }

    @Test
    public void codeEditViewEndsInputOnlyWhenAllBoxesFilled() {
        CodeEditView view = new CodeEditView(ctx, null);
        List<String> ended = new ArrayList<>(), changed = new ArrayList<>();
        view.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String str) {
                ended.add(str);
            }

            @Override
            public void afterTextChanged(String str) {
                changed.add(str);
            }
        });
        // Five characters do not fill the boxes, so only afterTextChanged fires.
        view.setText("12345");
        assertTrue(ended.isEmpty());
        // With seven characters the seventh is dropped; the kept "123456" fills all six boxes, and
        // both callbacks receive that text.
        view.setText("1234567");
        assertEquals(List.of("123456"), ended);
        assertEquals(List.of("12345", "123456"), changed);
    }

    @Test
    public void noScrollViewPagerIgnoresSwipes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoScrollViewPager pager = new NoScrollViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Attaching and idling lays the pager out; without a width, swipe would place every event
        // at x = 0.
        activity.setContentView(pager);
        ShadowLooper.idleMainLooper();
        // With no-scroll on, a right-to-left drag that would normally turn to page 1 must leave
        // page 0 shown, while the programmatic setCurrentItem below still moves.
        pager.setNoScroll(true);
        swipe(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Sends a down, two moves and an up, 20 ms apart at a fixed y of 10, from 90% to 10% of the
     * view's width; on a 1000-pixel-wide view x runs 900, 700, 200, 100.
     */
    private static void swipe(View view) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {0.9f, 0.7f, 0.2f, 0.1f};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i] * view.getWidth(), 10, 0);
            view.dispatchTouchEvent(e);
            // Obtained events come from a pool, so each one is recycled after dispatch.
            e.recycle();
        }
    }
}
