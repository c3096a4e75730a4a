/*
 * Serializable record of one performed workout: id, count, total and active durations, type, and a
 * list of Float values. WktSessionSet sums the counts and total durations of these records.
 */
package com.talnevia.pushupcounter.data;

import com.talnevia.pushupcounter.interfaces.IWktType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WktSessionWkt implements Serializable
{
    /**
     * SHIFT_VALUE and MASK select the lower byte of a 16-bit value.
     */
    public static final byte  SHIFT_VALUE = 0;
    public static final short MASK = 0x00FF;
    public static byte MAX_WKT = (byte)0xFF;

    private byte mId;
    private  int mCount;
    private int mTotalDuration;
    private int mActiveDuration;
    private IWktType mWktType;
    private List<Float> mAverageList;
    private static final String CLASS = "WktSessionWkt";

    /**
     * The count and durations start at 0, and the id stays 0 until WktSessionSet.addWkt sets it.
     */
    public WktSessionWkt(IWktType iWktType)
    {
        mWktType = iWktType;
        mAverageList = new ArrayList<>();
    }

    public WktSessionWkt(int mWId, int mCount, int mTotalDuration, int mActiveDuration, IWktType mWktType)
    {
        // Masking keeps only the low byte, so 0x0203 becomes 3.
        this.mId = (byte)(mWId & MASK);
        this.mCount = mCount;
        this.mTotalDuration = mTotalDuration;
        this.mActiveDuration = mActiveDuration;
        this.mWktType = mWktType;
        mAverageList = new ArrayList<>();
    }

    public long getId() {
        return mId;
    }

    public void setId(byte mWId) {
        this.mId = mWId;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public int getTotalDuration() {
        return mTotalDuration;
    }

    public void setTotalDuration(int mTotalDuration) {
        this.mTotalDuration = mTotalDuration;
    }

    public int getActiveDuration() {
        return mActiveDuration;
    }

    public void setActiveDuration(int mActiveDuration) {
        this.mActiveDuration = mActiveDuration;
    }

    public IWktType getWktType() {
        return mWktType;
    }

    public void setWktType(IWktType mWktType) {
        this.mWktType = mWktType;
    }

    /**
     * Returns the live list, so callers add values to it directly.
     */
    public List<Float> getAverageList()
    {
        return mAverageList;
    }

    @Override
    public String toString()
    {
        // Leaves out the type and the Float list.
        return "Wid:"+ mId +" Count:"+mCount+" TotalDuration:"+ mTotalDuration+" Active:"+mActiveDuration;
    }
}
