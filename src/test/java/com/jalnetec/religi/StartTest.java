/*
 * Runs the splash activity under Robolectric with a paused main looper. One test advances virtual
 * time past the delay and expects a single start of ExplorationActivity while the splash finishes.
 * The other presses back first and expects nothing to start.
 */
package com.jalnetec.religi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Job 1: the splash opens the home screen once after 3.5 s, and not after back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeOnceAfterItsDelay() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Nothing may start during setup; the home screen waits for the delay.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // 3600 ms of virtual time is just past the 3.5 s delay, so the delayed start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ExplorationActivity.class.getName(), next.getComponent().getClassName());
        // A second poll returns null, which shows the home screen was started only once.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void backBeforeTheDelayOpensNothing() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        splash.get().onBackPressed();
        // Waiting 4000 ms, well past the delay, shows that back cancelled the start rather than
        // postponing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
