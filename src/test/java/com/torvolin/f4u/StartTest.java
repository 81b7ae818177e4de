/*
 * Checks SplashActivity's two start paths, which depend on what UserData holds. With an empty
 * token the splash stays and shows log-in and register; with a stored user id and token it starts
 * MainActivity at once. UserData is shared state, so each test sets it before building the splash.
 */
package com.torvolin.f4u;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.f4u.main.activity.MainActivity;
import com.torvolin.f4u.main.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsLoginAndRegister() {
        // Clears any token left by another test so the splash does not move on to Main.
        UserData.instance.setToken("");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvSplashLogin).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvSplashRegister).getVisibility());
    }

    @Test
    public void storedLoginOpensMain() {
        UserData.instance.setUserId("1");
        UserData.instance.setToken("t");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The start is only recorded, not run, so the test reads the intended target from the
        // recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
