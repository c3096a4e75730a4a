/*
 * Records one workout session against a Program: count, duration, timestamp, and a list of
 * WktSessionSet that mirrors the program's sets. fillDefault builds that list from the program,
 * while newSet and newWkt append to it. Each new session workout copies its type from the program
 * workout at the same set and position. finalizeData totals the per-set counts into the session
 * count.
 */
package com.talnevia.pushupcounter.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WktSession implements Serializable{
    private int mId;
    private int mCount;
    private int mDuration;
    private long mTimestamp;
    private Program mProgram;
    private List<WktSessionSet> mSetList;

    /**
     * Starts with id -1, zero totals and no set list; the program is kept for the lookups in
     * newWkt.
     */
    public WktSession(Program iProgram)
    {
        mId = -1;
        mCount = 0;
        mDuration = 0;
        mTimestamp = 0;
        mProgram = null;
        mSetList = null;
        mProgram = iProgram;
    }

    public WktSession(int mId, int mCount, int mDuration, long mTimestamp, Program mProgramData, List<WktSessionSet> mSetList)
    {
        this.mId = mId;
        this.mCount = mCount;
        this.mDuration = mDuration;
        this.mTimestamp = mTimestamp;
        this.mProgram = mProgramData;
        this.mSetList = mSetList;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }


    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public Program getProgramData() {
        return mProgram;
    }

    public void setProgramData(Program mProgramData) {
        this.mProgram = mProgramData;
    }

    public List<WktSessionSet> getSetList() {
        return mSetList;
    }

    public void newSet() {
        if(mSetList == null)
            mSetList = new ArrayList<WktSessionSet>();

        WktSessionSet aSet = new WktSessionSet();
        // Set ids are 1-based positions, so the second set gets 2.
        aSet.setSetId((byte)(mSetList.size()+1));
        mSetList.add(aSet);
    }

    public void newWkt() {
        // The target is the last set, and the new workout's position is that set's current size,
        // so the program must have a workout at that same set and position.
        int aSetIndex  = mSetList.size()-1;
        aSetIndex = aSetIndex == -1 ? 0 :aSetIndex;

        int aWktIndex = mSetList.get(aSetIndex).getWktList().size();

        // Example: with two session sets and one workout already in the second, the type comes
        // from program set 1, workout 1, both counted from 0.
        getCurrentSet().addWkt(new WktSessionWkt(mProgram.getSets().get(aSetIndex).getWktList().get(aWktIndex).getWktType()));
    }

    private WktSessionSet getCurrentSet() {
        WktSessionSet outSet = null;
        if(mSetList!=null && !mSetList.isEmpty()) {
            int aSize = mSetList.size();
            outSet =  mSetList.get(aSize - 1);
        }
        return outSet;
    }

    public WktSessionWkt getCurrentWkt()
    {
        // Requires at least one set, because getCurrentSet returns null otherwise.
        return getCurrentSet().getCurrentWkt();
    }

    /**
     * Sums per-set counts into mCount. An empty or missing list leaves the previous count. Returns this for
     * chaining.
     */
    public WktSession finalizeData ()
    {
        if(mSetList != null && !mSetList.isEmpty()) {
            int aCount = 0;
            for(WktSessionSet sData : mSetList) {
                aCount += sData.getCount();
            }
            setCount(aCount);
        }
        return  this;
    }

    public void fillDefault()
    {
        // Clearing the list first lets the rebuild start the set ids again at 1.
        mSetList = null;
        // A program with sets of 3 workouts and 1 workout yields session sets 1 and 2, holding
        // workouts 1, 2, 3 and workout 1.
        for (ProgramSet aSet : mProgram.getSets())
        {
            newSet();
            for (ProgramWkt wkt : aSet.getWktList())
            {
                newWkt();
            }
        }
    }

    @Override
    public String toString() {

        StringBuffer str = new StringBuffer("Session id:"+mId);
        for(WktSessionSet aSet : mSetList) {
            str.append("\n");
            str.append(aSet.toString());
        }
        return str.toString();
    }
}
