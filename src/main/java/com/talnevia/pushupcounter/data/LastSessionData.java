/*
 * Mutable holder for a last-session summary: a timestamp, a program type, a workout group and a
 * count, with a getter and setter for each.
 */
package com.talnevia.pushupcounter.data;

public class LastSessionData
{
    private long mTimeStamp;
    private ProgramType mProgramType;
    private WktGroup mWktGroup;
    private int mCount;

    /**
     * The parameters share the field names, so this. is required to assign the fields rather than
     * the parameters themselves.
     */
    public LastSessionData(long mTimeStamp, ProgramType mProgramType, WktGroup mWktGroup, int mCount)
    {
        this.mTimeStamp = mTimeStamp;
        this.mProgramType = mProgramType;
        this.mWktGroup = mWktGroup;
        this.mCount = mCount;
    }

    public long getTimeStamp()
    {
        return mTimeStamp;
    }

    public void setTimeStamp(long mTimeStamp)
    {
        this.mTimeStamp = mTimeStamp;
    }

    public ProgramType getProgramType() {
        return mProgramType;
    }

    public void setProgramType(ProgramType mProgramType) {
        this.mProgramType = mProgramType;
    }

    public WktGroup getWktGroup() {
        return mWktGroup;
    }

    public void setWktGroup(WktGroup mWktGroup) {
        this.mWktGroup = mWktGroup;
    }


    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }
}
