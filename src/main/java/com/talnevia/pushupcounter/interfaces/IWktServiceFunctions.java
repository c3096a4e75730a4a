/*
 * Operations a workout service exposes to its bound fragment: pausing, stopping and countdown
 * control, set and count changes, duration and session queries, fragment binding, feature toggles
 * and state checks.
 */
package com.talnevia.pushupcounter.interfaces;

import com.talnevia.pushupcounter.data.WktSessionWithExtras;
import com.talnevia.pushupcounter.fragments.IWktFragmentFunctions;

public interface IWktServiceFunctions {
    void setWktPaused(boolean iPause);

    void stop();

    void createNewSet();

    void increaseCount();

    int getDuration();

    int getCount();

    WktSessionWithExtras getData();

    void bindActivity(IWktFragmentFunctions activity);

    void stopCountDown();

    void enableFeature(final String packageName, boolean enable);

    boolean isWktStarted();

    boolean isWktPaused();

}
