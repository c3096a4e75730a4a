/*
 * Calibrates the proximity sensor by recording the largest distance it reports while the user
 * keeps a calibration run open. startCalibration registers this activity as the listener, and
 * onSensorChanged feeds each proximity reading to calibrate, which keeps a running maximum.
 * calibrationDone unregisters the listener and stores that maximum, with a calibrated flag, in
 * WktPreferences. updateCalibratedPanel reads those preferences back to show the saved value or
 * hide it. calibrationDone expects startCalibration to have set mSensorManager first.
 */
package com.talnevia.pushupcounter.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.counters.CounterFactory;
import com.talnevia.pushupcounter.counters.InputType;
import com.talnevia.pushupcounter.counters.WktCounterType;

public class
        ActivitySensorCaliberate extends AppCompatActivity implements SensorEventListener
{

    private WktPreferences  mPreferences;
    private SensorManager   mSensorManager;
    private Sensor          mSensorProximity;
    /**
     * Running maximum; it starts at the smallest positive float, so the first positive reading
     * replaces it. It is not reset between runs, so it spans every calibration on this activity
     * instance.
     */
    private float           mMaxDistance=Float.MIN_VALUE;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_caliberate);
        Toolbar aToolbar    =   (Toolbar)   findViewById(R.id.activity_semsor_calibrate_toolbar);
        setSupportActionBar(aToolbar);
        mPreferences=WktPreferences.getInstance();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds the panels on each resume so the saved calibration state shows after returning
        // to the screen.
        initView();
        initData();
        // Only warns here; the user can still press start, which does its own sensor lookup.
        if (!isAvailable()) {
            showNotAvailableSnackbar();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Leaving the screen stops a calibration that is still listening.
        if (mSensorManager!=null)
            mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent)
    {
        // Only proximity events are handled; values[0] is the distance the sensor reports.
        switch (sensorEvent.sensor.getType())
        {
            case Sensor.TYPE_PROXIMITY:
            {
                calibrate(sensorEvent.values[0]);
            } break;


        }
    }

    private void initView()
    {
        findViewById(R.id.a_sensor_calib_panel1).setVisibility(View.GONE);
        updateCalibratedPanel();
    }

    private void initData()
    {

    }

    /**
     * Button handler that gets the sensor service and the default proximity sensor, and shows the
     * live panel only when listening actually began.
     */
    public void startCalibration(View iView)
    {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager!=null)
        {
            mSensorProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (mSensorProximity!=null)
            {
                mSensorManager.registerListener(this, mSensorProximity, SensorManager.SENSOR_DELAY_NORMAL);
                findViewById(R.id.a_sensor_calib_panel1).setVisibility(View.VISIBLE);
            }
            else
            {
                showNotAvailableSnackbar();
            }
        }
        else
        {
            showNotAvailableSnackbar();
        }
    }

    /**
     * Button handler that ends a run; the stored value is the maximum seen, e.g. readings 0, 5, 5
     * store 5.
     */
    public void calibrationDone(View iView)
    {
        mSensorManager.unregisterListener(this);
        findViewById(R.id.a_sensor_calib_panel1).setVisibility(View.GONE);
        mPreferences.setSensorCaliberated(true);
        mPreferences.setCaliberatedValue(mMaxDistance);
        updateCalibratedPanel();
    }

    /**
     * Clears only the flag; the stored value stays, but the panel showing it hides.
     */
    public void clearCalibration(View iView)
    {
        mPreferences.setSensorCaliberated(false);
        updateCalibratedPanel();
    }

    private void updateCalibratedPanel()
    {
        if (mPreferences.isSensorCaliberated())
        {
            findViewById(R.id.a_sensor_calib_panel2).setVisibility(View.VISIBLE);
            if (mPreferences!=null)
            {
                String aValue   =   Float.toString(mPreferences.getCaliberatedValue());
                ((TextView) findViewById(R.id.a_sensor_calib_value)).setText(aValue==null?"":aValue );
            }

        }
        else
        {
            findViewById(R.id.a_sensor_calib_panel2).setVisibility(View.GONE);
        }
    }

    private void calibrate(float aValue)
    {

        // Strictly greater, so equal or lower readings leave the maximum and its label unchanged.
        if (aValue>mMaxDistance)
        {
            mMaxDistance=aValue;
            ((TextView) findViewById(R.id.a_sensor_calib_value_current)).setText(""+mMaxDistance);
        }
    }

    private void showNotAvailableSnackbar()
    {
        Snackbar aSnackbar  =   Snackbar.make(findViewById(R.id.a_sensor_calib_root),"Sensor Not Available",Snackbar.LENGTH_LONG);
        aSnackbar.show();
    }
    /**
     * Asks CounterFactory whether sensor input is enabled for push-up counting on this device.
     */
    private boolean isAvailable()
    {
        return CounterFactory.isInputTypeEnabled(this,WktCounterType.TYPE_PUSHUP,InputType.SENSOR);
    }
}
