/*
 * Runs a workout with a time limit on the first workout of the first set: reps are counted up, and
 * the session ends on the first tick where active time reaches MAX_DURATION. getDuration() and the
 * status line report time left rather than time spent.
 */
package com.talnevia.pushupcounter.wkt_data_handler;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.WktSessionWkt;

class WktDataHandlerTimed extends IAWktDataHandler {

    private int remaining;
    private int MAX_DURATION;

    public WktDataHandlerTimed(IWktDataHandlerReceiver aIWktDataHandlerReceiver,
                               Program aData,
                               int maxDuration) {
        super(aIWktDataHandlerReceiver, aData);
        // Compared with active milliseconds in onTickImpl().
        this.MAX_DURATION = maxDuration;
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
        return super.getCount();
    }

    @Override
    public void resetImpl() {
    }


    @Override
    protected boolean increaseCountImpl() {
        return false;
    }

    @Override
    protected boolean onTickImpl() {
        // Uses the base getDuration(), which is active time, because this class's override returns
        // time left; a 60000 limit ends the session once active time reaches 60000.
        return super.getDuration() >= MAX_DURATION;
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
    public int getDuration() {
        // Time left, for example 60000 minus 45000 active gives 15000.
        return MAX_DURATION - super.getDuration();
    }

    @Override
    public String getStatusString() {

        remaining = getDuration();

        return "Count : " + getCount() +
                " Time Left : " + mTimeNotificationTimeFormatter.format(getDuration());
    }
}
