/*
 * Counts push-ups from the proximity sensor. The constructor registers for proximity events and
 * fixes a distance threshold, and countLogic reports a repetition when a reading reaches that
 * threshold. Instances come from getInstance, which returns null on devices without a proximity
 * sensor. garbageCollect unregisters the listener before the base cleanup runs.
 */
package com.talnevia.pushupcounter.counters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.interfaces.IWktCountListener;

class PushupCounter extends IAWktCounter
{
    private static final String CLASS = "PushupCounter";
    private SensorManager mSensorManager;
    private Sensor mSensorProximity;
    /**
     * Threshold distance, replaced in the constructor by the stored calibration or, if there is
     * none, by the sensor's maximum range.
     */
    private float maxDistance = 1.0f;

    PushupCounter(Context iContext, IWktCountListener iListener)
    {
        // The minimum gap comes from TYPE_PUSHUP, which is 800 ms.
        super(iListener, WktCounterType.TYPE_PUSHUP.getMinTimeDiff());
        mSensorManager = (SensorManager) iContext.getSystemService(Context.SENSOR_SERVICE);
        mSensorProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mSensorManager.registerListener(this, mSensorProximity, SensorManager.SENSOR_DELAY_NORMAL);
        if(WktPreferences.getInstance().isSensorCaliberated()) {
            maxDistance = WktPreferences.getInstance().getCaliberatedValue();
        }
        else
            maxDistance = mSensorProximity.getMaximumRange();
    }

    public static final boolean isInputTypeEnabled(Context iContext, InputType iInputType) {

        // Touch input needs no hardware, so it is always reported as supported.
        if(iInputType == InputType.TOUCH)
            return true;
        return iContext != null && iContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
    }

    public static final IAWktCounter getInstance(Context iContext, IWktCountListener iListener)
    {
        if(isInputTypeEnabled(iContext, InputType.SENSOR))
            return new PushupCounter(iContext,iListener);
        
        return null;
    }

    @Override
    public boolean countLogic(SensorEvent iEvent)
    {
        boolean outResult = false;
        switch (iEvent.sensor.getType()) {
            case Sensor.TYPE_PROXIMITY:
                // For the proximity sensor, values[0] is the distance; events from other sensor
                // types never count.
                outResult = countPushup(iEvent.values[0]);
                break;
        }
        return outResult;
    }

    private boolean countPushup(float iVal)
    {
        boolean outResult = false;
        // Example: with maxDistance 5.0, a reading of 5.0 counts and a reading of 0.0 does not.
        if(iVal >= maxDistance)
            outResult = true;
        return outResult;
    }

    @Override
    public void garbageCollect()
    {
        // Unregistering first stops new events before the base class clears the handler and the
        // listener.
        mSensorManager.unregisterListener(this, mSensorProximity);
        mSensorManager = null;
        super.garbageCollect();
    }
}
