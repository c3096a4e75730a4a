/*
 * Counts down toward a fixed number of reps on the first workout of the first set, and ends the
 * session when that target is met. The target comes from the constructor, and getCount() and the
 * status line report reps left rather than reps done.
 */
package com.talnevia.pushupcounter.wkt_data_handler;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.WktSessionWkt;

class WktDataHandlerCount extends IAWktDataHandler {


    /**
     * Set after super() returns; the reset() run by the base constructor does not read it.
     */
    private int MAX_COUNT;

    public WktDataHandlerCount(IWktDataHandlerReceiver aIWktDataHandlerReceiver,
                               Program aProgramData,
                               int aCount) {
        super(aIWktDataHandlerReceiver, aProgramData);
        MAX_COUNT = aCount;
    }

    @Override
    protected void startImpl() {
    }


    @Override
    public boolean nextSetImpl() {
        return false;

    }


    @Override
    public boolean nextWktImpl() {
        return false;
    }

    @Override
    public int getMinTimeDiff() {
        return
                mProgramData
                        .getSets().get(0)
                        .getWktList().get(0)
                        .getWktType()
                        .getWktCounterType()
                        .getMinTimeDiff();
    }

    @Override
    public int getCountImpl() {
        // Reps left: with a target of 20 and 15 counted, this returns 5.
        return MAX_COUNT - super.getCount();
    }

    @Override
    public void resetImpl() {
    }


    @Override
    protected boolean increaseCountImpl() {
        // True on the rep that reaches the target, which makes the base class stop the session.
        return super.getCount() == MAX_COUNT;
    }

    @Override
    protected WktSessionWkt getCurrentWkt() {
        return mWktSessionWithExtras.mWKtSession.getSetList().get(0).getWktList().get(0);
    }

    @Override
    protected int getCurrentSetIndex() {
        return 0;
    }

    @Override
    protected int getCurrentWKtIndex() {
        return 0;
    }


    @Override
    protected boolean onTickImpl() {
        return false;
    }

    @Override
    public int getCount() {
        return getCountImpl();
    }

    @Override
    public String getStatusString() {

        return "Left: " + getCount() +
                " Time: " + mTimeNotificationTimeFormatter.format(getDuration());
    }

}
