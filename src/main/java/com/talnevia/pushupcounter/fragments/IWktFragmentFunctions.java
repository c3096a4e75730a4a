/*
 * Callbacks that a workout service uses to push countdown ticks and visibility, elapsed time, rep
 * count, rest-period progress, session data, state changes and completion to a screen.
 * IAWktFragment implements it and registers it through bindActivity.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;

import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;
import com.talnevia.pushupcounter.workout.WktService;

public interface IWktFragmentFunctions {

    void countDownTick(int iCount);

    void countDownViewState(boolean iVisible);

    void onComplete(WktSession wktSession);

    void onTimeUpdate(int timeInMillis);

    void restDurationBegin(int mTotalDurationMillis);

    void restDurationFinish();

    void restDurationTick(int aLeftInMillis);

    void updateCount(int count);

    void updateData(WktSessionWithExtras iWktSessionWithExtras);

    void updateState(WktService.ServiceState currentState, Bundle mData);
}
