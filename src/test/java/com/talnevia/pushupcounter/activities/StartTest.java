/*
 * Two start-up tests. The first follows a fresh install from HomeA to the first-launch pager and
 * back to a home screen showing the default program, count and time limit. The second checks that
 * the application's onCreate still passes an uncaught exception on to the handler installed before
 * it ran.
 */
package com.talnevia.pushupcounter.activities;

import android.Manifest;
import android.content.Intent;

import com.talnevia.pushupcounter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.talnevia.pushupcounter.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunOpensFirstLaunchAndDoneShowsHome() {
        // setup() carries the activity through create, start and resume; on a fresh install home
        // immediately starts ActivityFirstLaunch.
        HomeA home = Robolectric.buildActivity(HomeA.class).setup().get();
        Intent firstLaunch = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityFirstLaunch.class.getName(), firstLaunch.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityFirstLaunch pager = Robolectric.buildActivity(ActivityFirstLaunch.class, firstLaunch).setup().get();
        pager.click(pager.findViewById(R.id.ac_first_launch_done));
        Intent started = shadowOf(pager).getNextStartedActivity();
        assertEquals(HomeA.class.getName(), started.getComponent().getClassName());

        // Home is rebuilt from the intent the pager started. No further activity is started, so
        // the first-launch pager is not shown again.
        HomeA again = Robolectric.buildActivity(HomeA.class, started).setup().get();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertEquals("Program1", text(again, R.id.fr_home_program_name));
        // Defaults on the first real home screen are a count of 10 and a one-minute limit,
        // formatted with a leading space as " 1m 00s".
        assertEquals("10", text(again, R.id.fr_home_countdown_count));
        assertEquals(" 1m 00s", text(again, R.id.fr_home_timelimit_count));
    }

    @Test
    public void anUncaughtExceptionStillReachesTheSystemHandler() {
        AtomicReference<Throwable> ended = new AtomicReference<>();
        // A recording handler is installed before onCreate, so whatever handler onCreate sets must
        // forward the same throwable to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> ended.set(e));
        RuntimeEnvironment.getApplication().onCreate();
        Throwable crash = new IllegalStateException();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The default handler is reset so later tests in the same JVM do not inherit the recording
        // one.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertSame(crash, ended.get());
    }
}
