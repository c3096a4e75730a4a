package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;

import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;
import com.talnevia.pushupcounter.workout.WktService;

/**
 * Callbacks from the workout service to a bound fragment. IAWktFragment posts most of them to its
 * Handler before touching views.
 */
public interface IWktFragmentFunctions {

    void countDownTick(int i);

    void countDownViewState(boolean b);

    void onComplete(WktSession wktSession);

    void onTimeUpdate(int i);

    void restDurationBegin(int mTotalDurationMillis);

    void restDurationFinish();

    void restDurationTick(int mElapsedDurationMillis);

    void updateCount(int count);

    void updateData(WktSessionWithExtras wktSessionWithRepsFromWktSessionId);

    void updateState(WktService.ServiceState currentState, Bundle mData);
}
