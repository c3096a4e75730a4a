/*
 * Serializable workout program: its settings plus an ordered list of ProgramSet, each holding
 * ProgramWkt entries. Building works by appending: newSet adds a set, newWKt adds a workout to the
 * last set, and the getCurrent methods read the last set and its last workout. While building, ids
 * are 1-based positions, and finalizeIds renumbers the sets and workouts from 0.
 */
package com.talnevia.pushupcounter.data;

import com.talnevia.pushupcounter.interfaces.IWktType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Program implements Serializable {
    private int mId;
    private int mGapTimeSet;
    private int mGapTimeWkt;
    private short mColor;
    private short mDays;
    private String mName;
    private ProgramType mProgramType;
    private List<ProgramSet> mSetList;
    private static String CLASS = "Program";

    /**
     * Defaults are id -1, zero gaps, an empty name, TYPE_RECORD, and no set list until newSet
     * creates one.
     */
    public Program()
    {
        mId = -1;
        mGapTimeSet=0;
        mGapTimeWkt=0;
        mColor = 0;
        mDays = 0;
        mName ="";
        mProgramType = ProgramType.TYPE_RECORD;
        mSetList = null;
    }

    public Program(int mId, int mGapTimeSet, int mGapTimeWkt, short mColor, short mDays, String mName, ProgramType mProgramType, List<ProgramSet> mSetList)
    {
        this.mId = mId;
        this.mGapTimeSet = mGapTimeSet;
        this.mGapTimeWkt = mGapTimeWkt;
        this.mColor = mColor;
        this.mDays = mDays;
        this.mName = mName;
        this.mProgramType = mProgramType;
        this.mSetList = mSetList;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getGapTimeSet() {
        return mGapTimeSet;
    }

    /**
     * Negative gaps are clamped to 0, so -5 is stored as 0; setGapTimeWkt does the same.
     */
    public void setGapTimeSet(int mGapTime) {
        this.mGapTimeSet = mGapTime < 0 ? 0 : mGapTime;
    }

    public int getGapTimeWkt() {
        return mGapTimeWkt;
    }

    public void setGapTimeWkt(int mGapTime) {
        this.mGapTimeWkt = mGapTime < 0 ? 0 : mGapTime;
    }

    public short getColor() {
        return mColor;
    }

    public void setColor(short mColor) {
        this.mColor = mColor;
    }

    public short getDays() {
        return mDays;
    }

    public void setDays(short mDays) {
        this.mDays = mDays;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        // A null name is stored as an empty string.
        this.mName = mName == null ? "": mName;
    }

    public ProgramType getProgramType() {
        return mProgramType;
    }

    public void setProgramType(ProgramType mProgramType) {
        this.mProgramType = mProgramType;
    }

    public List<ProgramSet> getSets() {
        return mSetList;
    }

    /**
     * The current set is the last one appended; the result is null when no set exists.
     */
    public ProgramSet getCurrentSet() {
        ProgramSet outSet = null;

        if(mSetList != null && !mSetList.isEmpty()) {
            int aSize = mSetList.size();
            outSet =  mSetList.get(aSize - 1);
        }
        return outSet;
    }

    public void newSet() {
        if(mSetList == null)
            mSetList = new ArrayList<>();

        ProgramSet aSet = new ProgramSet();
        // The new set's id is its 1-based position, so the third set gets 3.
        aSet.setId((byte)(mSetList.size()+1));
        mSetList.add(aSet);
    }

    public ProgramWkt getCurrentWkt() {
        return getCurrentSet()==null ? null: getCurrentSet().getCurrentWkt();
    }

    /**
     * Requires an earlier newSet; without one this throws a NullPointerException with a message
     * instead of adding.
     */
    public void newWKt(IWktType iWktData) {
        if(getCurrentSet()!=null)
            getCurrentSet().newWkt(iWktData);
        else
            throw new NullPointerException(CLASS+" Set does not exist");
    }

    /**
     * Renumbers the sets 0, 1, 2 and so on, passing each set its index so that its workouts are
     * renumbered from 0 too. mSetList must be non-null here.
     */
    public void finalizeIds()
    {
        byte aIndex=0;
        for(ProgramSet aSet : mSetList) {
            aSet.finalizeIds(aIndex++);
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("");
        // mProgramType is dereferenced here, so it must be non-null.
        buf.append("Program : "+mId+" GapSet : "+mGapTimeSet+" GapWkt : "+mGapTimeWkt+" Name :"+mName+" ProgramType : "+ mProgramType.toString()+"SetList : ");
        if(mSetList != null) {
            for(ProgramSet aSet : mSetList)
            {
                buf.append("\n");
                buf.append(aSet.toString());
            }
        }
        return buf.toString();
    }
}
