/*
 * Maps a WktCounterType to its concrete counter and to that counter's input-support check, passing
 * both to PushupCounter for TYPE_PUSHUP.
 */
package com.talnevia.pushupcounter.counters;

import android.content.Context;

import com.talnevia.pushupcounter.interfaces.IWktCountListener;

public class CounterFactory
{
    private static final String CLASS = "CounterFactory";

    /**
     * Returns null for any type without a case, and also when PushupCounter.getInstance returns
     * null because the device has no proximity sensor, so callers must check the result.
     */
    public static IAWktCounter getCounter(Context iContext, IWktCountListener iListener, WktCounterType iCounterType) {
        IAWktCounter aCounter = null;
        switch(iCounterType)
        {
            case TYPE_PUSHUP:
                aCounter = PushupCounter.getInstance(iContext,iListener);
                break;
            default:
                break;
        }
        return aCounter;

    }

    /**
     * Types without a case report false.
     */
    public static boolean isInputTypeEnabled(Context iContext, WktCounterType iCounterType, InputType iInputType) {
        boolean isSupported = false;
        switch(iCounterType)
        {
            case TYPE_PUSHUP:
                isSupported = PushupCounter.isInputTypeEnabled(iContext, iInputType);
                break;
            default:
                break;
        }
        return isSupported;
    }
}
