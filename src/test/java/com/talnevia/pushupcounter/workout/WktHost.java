package com.talnevia.pushupcounter.workout;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.ProgramWkt;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.database.ProgramTable;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the workout jobs: what Android does for WktService (create it and call
 * onStartCommand when the app starts it, hand its binder to bindService, destroy it after
 * stopSelf) and a clock an hour past boot. Tests using it run with the app's package instrumented,
 * so the app's System.currentTimeMillis is Robolectric's clock; the app's own threads (countdown,
 * timers) are waited for, never raced.
 */
public class WktHost {
    public ServiceController<WktService> service;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    public WktHost() {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        prepareService();
    }

    /** A service object ready for the app's next start, its binder handed to bindService. */
    private void prepareService() {
        service = Robolectric.buildService(WktService.class).create();
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, WktService.class),
                service.get().onBind(new Intent(app, WktService.class)));
    }

    /** Taps a view that starts a workout; when the app starts WktService, starts it before binding. */
    public void tapStarting(View view) {
        tapStarting(view, () -> { });
    }

    /** As tapStarting; beforeConnected runs (the user acts) before the service starts and connects. */
    public void tapStarting(View view, Runnable beforeConnected) {
        shadowApp.clearStartedServices();
        view.performClick();
        Intent start = null;
        while (start == null && !looper.isIdle()) {
            looper.runOneTask();
            start = shadowApp.peekNextStartedService();
        }
        shadowApp.clearStartedServices();
        beforeConnected.run();
        service.withIntent(start).startCommand(0, 1);
        looper.idle();
    }

    public void tapStarting(HomeA home, int id) {
        tapStarting(home.findViewById(id));
    }

    /** Lets time pass on the main looper (reps, taps, animations). */
    public void idle(long millis) {
        looper.idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass until this many ms after an earlier moment (views redrawn by a tap take time). */
    public void idleSince(long uptimeMillis, long millis) {
        idle(uptimeMillis + millis - SystemClock.uptimeMillis());
    }

    /** Taps the countdown to skip it and waits for the countdown thread to end. */
    public void skipCountdown(HomeA home) throws InterruptedException {
        tap(home, R.id.fr_s_wkt_countdown_container);
        idle(400);
        join(threads("CountDownThread"));
        looper.idle();
    }

    /** The app's live threads of this class (simple name). */
    public List<Thread> threads(String threadClass) {
        List<Thread> found = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getSimpleName().equals(threadClass))
                found.add(t);
        return found;
    }

    public void join(List<Thread> threads) throws InterruptedException {
        for (Thread t : threads)
            t.join(10000);
        looper.idle();
    }

    /** Waits (up to 10 s) for the app's threads to bring about a state, running main-looper posts. */
    public void await(BooleanSupplier state) throws InterruptedException {
        for (int i = 0; i < 1000 && !state.getAsBoolean(); i++) {
            Thread.sleep(10);
            looper.idle();
        }
        assertTrue(state.getAsBoolean());
    }

    /** After the app's stopSelf, destroys the service as Android does once it is unbound. */
    public void awaitStop() throws InterruptedException {
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        looper.idle();
        service.destroy();
        prepareService();
    }

    /** Texts of a TextSwitcher's two views (the host's TextSwitcher keeps the newest in either). */
    public static String texts(HomeA home, int id) {
        TextSwitcher switcher = home.findViewById(id);
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
    }

    /** Stores a program of one pushup workout per set with these counts. */
    public static Program addProgram(String name, int gapMillis, int... counts) {
        List<ProgramSet> sets = new ArrayList<>();
        for (int count : counts) {
            ProgramSet set = new ProgramSet();
            set.setId((byte) sets.size());
            set.addWkt(new ProgramWkt((byte) 0, WktTypeFactory.getWktType(WktGroup.PUSHUP, 0), count));
            sets.add(set);
        }
        return ProgramTable.getInstance().addRecord(
                new Program(-1, gapMillis, 0, (short) 0, (short) 0, name, ProgramType.TYPE_SET, sets));
    }

    /** Gives the device a proximity sensor with this maximum range. */
    public Sensor proximitySensor(float maximumRange) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensor).setMaximumRange(maximumRange);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** A proximity reading reaches the app's listeners. */
    public void read(Sensor sensor, float value) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).build());
        looper.idle();
    }

    /** The count digits shown, e.g. "0003". */
    public static String count(HomeA home) {
        return text(home, R.id.inc_wkt_panel_count_text_4) + text(home, R.id.inc_wkt_panel_count_text_3)
                + text(home, R.id.inc_wkt_panel_count_text_2) + text(home, R.id.inc_wkt_panel_count_text_1);
    }

    public static String shownFragment(HomeA home) {
        return shown(home).getClass().getSimpleName();
    }
}
