/*
 * Records an open-ended workout: reps are counted up with no target and time has no limit, so the
 * session ends only when stop() is called from outside. Every hook points at the first workout of
 * the first set, and nextSet() and nextWkt() never end the session.
 */
package com.talnevia.pushupcounter.wkt_data_handler;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.WktSessionWkt;

class WktDataHandlerRecord extends IAWktDataHandler {


    public WktDataHandlerRecord(IWktDataHandlerReceiver aIWktDataHandlerReceiver,
                                Program aData) {
        super(aIWktDataHandlerReceiver, aData);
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
        // The gap between counted reps comes from the first workout's counter type.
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
        // Reps done, which is also the number audio feedback receives.
        return super.getCount();
    }

    @Override
    public void resetImpl() {
    }

    @Override
    protected boolean increaseCountImpl() {
        //for record type it always returns false
        return false;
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
}
