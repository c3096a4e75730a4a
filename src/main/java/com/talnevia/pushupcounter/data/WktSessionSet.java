/*
 * One session set: a set id and its ordered WktSessionWkt list, with count and total duration each
 * summed over the workouts. addWkt numbers the workouts by 1-based position, and getCurrentWkt
 * returns the last one.
 */
package com.talnevia.pushupcounter.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WktSessionSet implements Serializable {
    private byte mSetId;
    private List<WktSessionWkt> mWktList;
    /**
     * SHIFT_VALUE and MASK select the upper byte of a 16-bit value, the counterpart of the
     * lower-byte pair in WktSessionWkt.
     */
    public static final byte  SHIFT_VALUE = 8;
    public static final short MASK = (short)0xFF00;
    public static final byte MAX_SETS = 0x7F;

    public WktSessionSet()
    {
        mWktList = new ArrayList<>();
    }

    /**
     * The list is stored as given and must be non-null for addWkt, the totals and toString.
     */
    public WktSessionSet(byte mWktSetId, List<WktSessionWkt> mWktList)
    {
        this.mSetId = mWktSetId;
        this.mWktList = mWktList;
    }

    public byte getSetId() {
        return mSetId;
    }

    public void setSetId(byte mWktSetId) {
        this.mSetId = mWktSetId;
    }

    public List<WktSessionWkt> getWktList() {
        return mWktList;
    }

    public void setWktList(List<WktSessionWkt> mWktList) {
        this.mWktList = mWktList;
    }

    public void addWkt(WktSessionWkt iSessionWkt) {
        // Overwrites any id the workout already had, so adding to a set of two workouts gives id
        // 3.
        iSessionWkt.setId((byte)(mWktList.size()+1));
        mWktList.add(iSessionWkt);
    }

    public int getTotalDuration() {
        int aTotalDuration = 0;
        for(WktSessionWkt wktSessionWkt : mWktList) {
            aTotalDuration += wktSessionWkt.getTotalDuration();
        }
        return aTotalDuration;
    }

    /**
     * Example: workouts with counts 10 and 12 give 22, and an empty list gives 0.
     */
    public int getCount() {
        int aCount = 0;
        for(WktSessionWkt wktSessionWkt : mWktList) {
            aCount += wktSessionWkt.getCount();
        }
        return aCount;
    }

    public WktSessionWkt getCurrentWkt() {
        if(mWktList!=null && !mWktList.isEmpty()) {
            int aSize = mWktList.size();
            return mWktList.get(aSize - 1);
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer("Setid:"+mSetId);
        for(WktSessionWkt aWkt : mWktList) {
            str.append("\n");
            str.append(aWkt.toString());
        }
        return str.toString();
    }
}
