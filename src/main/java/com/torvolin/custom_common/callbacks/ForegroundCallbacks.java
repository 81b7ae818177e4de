/*
 * Counts started activities to tell when the app as a whole becomes visible or hidden, and posts
 * one EventBus event on each switch. Only the started and stopped callbacks act; the others are
 * empty because the interface requires them.
 */
package com.torvolin.custom_common.callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torvolin.custom_common.Events;

import org.greenrobot.eventbus.EventBus;

/**
 * 前后台切换监听：第一个 Activity 可见时发 EventAppBackFrontSwitch(true)，
 * 最后一个 Activity 不可见时发 EventAppBackFrontSwitch(false)。
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop. Lifecycle callbacks arrive on the main
     * thread, so this plain int is only touched there.
     */
    private int startedCount;

    /**
     * Each registered instance keeps its own count, so calling this twice posts every switch
     * twice.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new ForegroundCallbacks());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the move from 0 to 1 counts as coming
        // to the front. When activity A opens B, B starts before A stops, so the count never drops
        // to 0 in between.
        if (startedCount++ == 0) {
            EventBus.getDefault().post(new Events.EventAppBackFrontSwitch(true));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new value: reaching 0 means the last visible activity has
        // stopped.
        if (--startedCount == 0) {
            EventBus.getDefault().post(new Events.EventAppBackFrontSwitch(false));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
