/*
 * Checks the proximity-sensor calibration screen from end to end. With no sensor, Start leaves the
 * reading panel hidden. Once a proximity sensor and the matching system feature exist, Start
 * listens and Done stops listening and saves the largest reading. A pushup counter built
 * afterwards then counts against that saved value. The sensor is made here and fed readings
 * through the shadow SensorManager.
 */
package com.talnevia.pushupcounter.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.counters.CounterFactory;
import com.talnevia.pushupcounter.counters.IAWktCounter;
import com.talnevia.pushupcounter.counters.WktCounterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.atomic.AtomicInteger;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
    /**
     * Its maximum range of 5, set later, is above every reading sent.
     */
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private ActivitySensorCaliberate activity;

    @Test
    public void calibrationKeepsTheLargestReadingForSensorCounting() {
        ActivityController<ActivitySensorCaliberate> screen = Robolectric.buildActivity(ActivitySensorCaliberate.class).setup();
        activity = screen.get();
        idle();
        assertTrue(shows(activity, "Sensor Not Available"));
        press("Start");
        assertEquals(View.GONE, activity.findViewById(R.id.a_sensor_calib_panel1).getVisibility());

        // Both the registered sensor and the package feature are set before pressing Start again;
        // the first press, with neither, left the not-available state in place.
        shadowOf(proximity).setMaximumRange(5f);
        sensors().addSensor(proximity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        press("Start");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_sensor_calib_panel1).getVisibility());
        // Readings of 1, 3 and 2 leave 3.0 shown, not the last reading of 2, so the screen keeps
        // the largest value seen.
        send(1f, 3f, 2f);
        assertEquals("3.0", text(activity, R.id.a_sensor_calib_value_current));

        press("Done");
        assertFalse(sensors().hasListener(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_sensor_calib_panel2).getVisibility());
        assertEquals("3.0", text(activity, R.id.a_sensor_calib_value));
        // Done both unregisters the listener and stores 3 as the calibrated value that the counter
        // below works against.
        assertEquals(3f, WktPreferences.getInstance().getCaliberatedValue(), 0f);

        AtomicInteger counted = new AtomicInteger();
        // send() reaches this counter too, so it listens on the same SensorManager. A reading of
        // 2.5, below the saved 3, counts nothing, and a reading of 3 counts one.
        IAWktCounter counter = CounterFactory.getCounter(activity, counted::incrementAndGet, WktCounterType.TYPE_PUSHUP);
        counter.setRunning(true);
        send(2.5f);
        assertEquals(0, counted.get());
        send(3f);
        assertEquals(1, counted.get());

        // Clear hides the result panel. The Start after it registers again, so the destroy below
        // must remove that listener.
        press("Clear");
        assertEquals(View.GONE, activity.findViewById(R.id.a_sensor_calib_panel2).getVisibility());
        press("Start");
        screen.pause().stop().destroy();
        assertFalse(sensors().hasListener(activity));
    }

    private void send(float... readings) {
        for (float reading : readings) {
            // Each reading goes to every listener registered on the shadow manager, and idle then
            // runs any work the listeners posted.
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{reading}).build());
        }
        idle();
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    private void press(String label) {
        click(find(activity.getWindow().getDecorView(), label));
    }
}
