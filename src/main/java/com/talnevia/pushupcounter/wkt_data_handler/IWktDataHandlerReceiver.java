/*
 * Callbacks a handler sends out: rest start, time left and end in milliseconds, time ticks, set or
 * workout changes, and the finished session.
 */
package com.talnevia.pushupcounter.wkt_data_handler;

import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;

public interface IWktDataHandlerReceiver {
    void restDurationBegin(int aInMillis);

    void restDurationFinish();

    void restDurationTick(int aLeftInMillis);

    void onTimeChanged();

    void onSetChanged(WktSessionWithExtras aWktSet);

    void onComplete(WktSession aSessionOfData);
}
