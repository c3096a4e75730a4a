/*
 * Walks through every workout of every set in order, each with its own rep target and a rest
 * between them, and ends the session after the last rep of the last set. mCurrSet and mCurrWkt
 * move forward as soon as a target is reached, before the rest, and mPausedForNext marks that
 * window so that totals still land on the finished workout. startImpl() clears the flag and loads
 * the new target when the workout restarts.
 */
package com.talnevia.pushupcounter.wkt_data_handler;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.WktSessionWkt;

class WktDataHandlerSets extends IAWktDataHandler {

    public WktDataHandlerSets(IWktDataHandlerReceiver aIWktDataHandlerReceiver,
                              Program aData) {
        super(aIWktDataHandlerReceiver, aData);
    }

    private static final String CLASS = "WktDataHandlerSets";
    /**
     * True from a reached target until the next start(); getCurrentWkt() reads it.
     */
    private boolean mPausedForNext = true;
    private int mCurrSet = 0;
    private int mCurrWkt = 0;
    private int MAX_COUNT;

    @Override
    protected void startImpl() {
        mPausedForNext = false;
        MAX_COUNT =
                mProgramData
                        .getSets().get(mCurrSet)
                        .getWktList().get(mCurrWkt)
                        .getCount();
    }


    @Override
    public boolean nextSetImpl() {
        // Already on the last set: true makes nextSet() stop the session. Otherwise MAX_COUNT is
        // reloaded only at the next startImpl().
        if (mProgramData.getSets().size() - 1 <= mCurrSet) {
            return true;
        }
        mCurrSet++;
        mCurrWkt = 0;
        return false;

    }

    @Override
    public int getCountImpl() {
        return MAX_COUNT - super.getCount();
    }


    @Override
    public boolean nextWktImpl() {

        // True when the set index is past the end or the workout is the set's last, for example
        // index 2 of three, which ends the session through nextWkt().
        if (mProgramData.getSets().size() - 1 < mCurrSet
                || mProgramData.getSets().get(mCurrSet).getWktList().size() - 1 <= mCurrWkt) {
            return true;
        }

        mCurrWkt++;
        MAX_COUNT =
                mProgramData
                        .getSets().get(mCurrSet)
                        .getWktList().get(mCurrWkt)
                        .getCount();
        return false;
    }


    @Override
    protected boolean increaseCountImpl() {
        if (super.getCount() == MAX_COUNT) {
            if (mProgramData
                    .getSets().get(mCurrSet)
                    .getWktList().size() == mCurrWkt + 1) {
                if (mProgramData.getSets().size() == mCurrSet + 1) {
                    return true;
                } else {
                    mCurrSet++;
                    mCurrWkt = 0;
                    // Set before pauseForNext(), because its pause() asks getCurrentWkt() where to
                    // write the finished workout's totals.
                    mPausedForNext = true;
                    pauseForNext(mProgramData.getGapTimeSet());
                }
            } else {
                mCurrWkt++;
                mPausedForNext = true;
                pauseForNext(mProgramData.getGapTimeSet());
            }
        }
        return false;
    }


    @Override
    protected WktSessionWkt getCurrentWkt() {
        int aWktIndex = mCurrWkt;
        int aSetIndex = mCurrSet;
        // while resting, the indexes already point to the next workout, so step back to the finished one
        if (mPausedForNext) {
            if (mCurrSet == 0 && mCurrWkt == 0) {
                aSetIndex = 0;
                aWktIndex = 0;
            } else if (mCurrWkt == 0) {
                aSetIndex = mCurrSet - 1;
                aWktIndex = mWktSessionWithExtras.mWKtSession.getSetList().get(aSetIndex).getWktList().size() - 1;
            } else {
                aWktIndex = mCurrWkt - 1;
            }
        }

        return mWktSessionWithExtras.mWKtSession.getSetList().get(aSetIndex).getWktList().get(aWktIndex);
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
    protected int getCurrentSetIndex() {
        return mCurrSet;
    }

    @Override
    protected int getCurrentWKtIndex() {
        return mCurrWkt;
    }


    @Override
    public int getMinTimeDiff() {
        return
                mProgramData
                        .getSets().get(mCurrSet)
                        .getWktList().get(mCurrWkt)
                        .getWktType()
                        .getWktCounterType()
                        .getMinTimeDiff();
    }


    @Override
    public void resetImpl() {
        // First runs from the base constructor, before this class's field initializers; MAX_COUNT
        // has no initializer, so the value loaded here stays.
        mCurrSet = 0;
        mCurrWkt = 0;
        MAX_COUNT =
                mProgramData
                        .getSets().get(mCurrSet)
                        .getWktList().get(mCurrWkt)
                        .getCount();
    }
}
