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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.atomic.AtomicInteger;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private ActivitySensorCaliberate activity;

    @Test
    public void calibrationKeepsTheLargestReadingForSensorCounting() {
        activity = Robolectric.buildActivity(ActivitySensorCaliberate.class).setup().get();
        idle();
        assertTrue(shows(activity, "Sensor Not Available"));
        press("Start");
        assertEquals(View.GONE, activity.findViewById(R.id.a_sensor_calib_panel1).getVisibility());

        shadowOf(proximity).setMaximumRange(5f);
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        press("Start");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_sensor_calib_panel1).getVisibility());
        send(1f, 3f, 2f);
        assertEquals("3.0", text(activity, R.id.a_sensor_calib_value_current));

        press("Done");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_sensor_calib_panel2).getVisibility());
        assertEquals("3.0", text(activity, R.id.a_sensor_calib_value));
        assertEquals(3f, WktPreferences.getInstance().getCaliberatedValue(), 0f);

        AtomicInteger counted = new AtomicInteger();
        IAWktCounter counter = CounterFactory.getCounter(activity, counted::incrementAndGet, WktCounterType.TYPE_PUSHUP);
        counter.setRunning(true);
        send(2.5f);
        assertEquals(0, counted.get());
        send(3f);
        assertEquals(1, counted.get());

        press("Clear");
        assertEquals(View.GONE, activity.findViewById(R.id.a_sensor_calib_panel2).getVisibility());
    }

    private void send(float... readings) {
        for (float reading : readings) {
            shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                    .sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{reading}).build());
        }
        idle();
    }

    private void press(String label) {
        click(find(activity.getWindow().getDecorView(), label));
    }
}
