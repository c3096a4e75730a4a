/*
 * Base class for sensor-driven repetition counters. Subclasses decide in countLogic whether an
 * event is a repetition, and this class notifies the listener only while running and only after a
 * minimum gap. Events are re-posted to a Handler built on the constructing thread's Looper, so the
 * check and the increment run on that thread. setRunning toggles counting, and garbageCollect
 * drops pending work and references.
 */
package com.talnevia.pushupcounter.counters;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.talnevia.pushupcounter.interfaces.IWktCountListener;

public abstract class IAWktCounter implements SensorEventListener
{
    /**
     * Minimum milliseconds between counted events, compared against System.currentTimeMillis.
     */
    private int mMinDuration;
    private long prevTimeStamp;
    private boolean running;
    private Handler mHandler;
    private IWktCountListener mWktCountListener;

    public IAWktCounter(IWktCountListener iListener, int iMinDuration)
    {
        mMinDuration = iMinDuration;
        mWktCountListener = iListener;
        prevTimeStamp = 0;
        running = false;
        mHandler = new Handler();
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public final void onSensorChanged(final SensorEvent sensorEvent)
    {
        if(running)
            mHandler.post( // post to the handler's message queue
                    new Runnable() {
                        @Override
                        public void run() {
                            // prevTimeStamp starts at 0, so the first match always counts. With an
                            // 800 ms gap, a match 500 ms after the last counted one is dropped.
                            if (countLogic(sensorEvent) && (prevTimeStamp + mMinDuration) < System.currentTimeMillis())
                            {
                                mWktCountListener.increment();
                                prevTimeStamp = System.currentTimeMillis();
                            }
                        }
                    });

    }

    public abstract boolean countLogic(SensorEvent iEvent);

    public final void setRunning(boolean iMode) {
        running = iMode;
    }

    public void garbageCollect() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mWktCountListener = null;
    }
}
