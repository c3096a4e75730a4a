/*
 * Serializable program workout: an id, a workout type, and a repetition count that is kept at 1 or
 * more.
 */
package com.talnevia.pushupcounter.data;

import com.talnevia.pushupcounter.interfaces.IWktType;

import java.io.Serializable;

public class ProgramWkt implements Serializable {
    private byte mId;
    private int mCount;
    private IWktType mWktType;

    /**
     * Called by ProgramSet.newWkt; the id stays 0 until setId is called.
     */
    ProgramWkt(IWktType iWktType) {
        mWktType = iWktType;
        mCount = 1;
    }

    public ProgramWkt(byte iId, IWktType iWktType, int iCount) {
        mId = iId;
        mWktType = iWktType;
        mCount = iCount <= 0 ? 1 : iCount;
    }

    public void setId(byte iId) {
        mId = iId;
    }

    public byte getId() {
        return mId;
    }

    public void setWktType(IWktType iWktType) {
        this.mWktType = iWktType;
    }

    public IWktType getWktType() {
        return mWktType;
    }

    /**
     * Counts of zero or less become 1, so setCount(0) and setCount(-3) both store 1.
     */
    public void setCount(int iCount) {
        mCount = iCount <= 0 ? 1 : iCount;
    }

    public int getCount() {
        return mCount;
    }

    public void finalizeIds(byte iId) {
        this.mId = iId;
    }

    @Override
    public String toString() {
        StringBuffer aBuff = new StringBuffer();
        // mWktType must be non-null, because its toString is called.
        aBuff.append("WktId : "+mId+" Count : "+mCount+" WktType : "+mWktType.toString());
        return aBuff.toString();
    }
}
