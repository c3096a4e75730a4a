/*
 * Pairs a session workout with a timestamp so that lists of them can be sorted by time.
 */
package com.talnevia.pushupcounter.data;

public class WktDataWIthTimestamp implements Comparable {

    public WktSessionWkt mWkt;
    public long mTimeStamp;

    public  WktDataWIthTimestamp(WktSessionWkt iWkt, long iTimeStamp)
    {
        mWkt = iWkt;
        mTimeStamp = iTimeStamp;
    }

    /**
     * Ascending by timestamp; equal timestamps give 0.
     */
    @Override
    public int compareTo(Object iObj) {
        // Comparable is raw here, so the cast throws ClassCastException for any other type.
        WktDataWIthTimestamp aObj = (WktDataWIthTimestamp)iObj;
        return mTimeStamp < aObj.mTimeStamp ? -1 : (mTimeStamp == aObj.mTimeStamp ? 0 : 1);
    }
}
