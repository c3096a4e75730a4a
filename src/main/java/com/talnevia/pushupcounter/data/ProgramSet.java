/*
 * Holds one program set's ordered workouts. newWkt appends a workout with a 1-based id,
 * getCurrentWkt returns the last workout, and finalizeIds renumbers the set and its workouts from
 * 0.
 */
package com.talnevia.pushupcounter.data;

import com.talnevia.pushupcounter.interfaces.IWktType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramSet implements Serializable
{
    private List<ProgramWkt> mWktList;
    private  byte setId;
    public ProgramSet()
    {
        mWktList = new ArrayList<ProgramWkt>();
    }

    public byte getId() {
        return setId;
    }

    public void setId(byte iId) {
        this.setId = iId;
    }

    /**
     * Returns null for an empty list.
     */
    public ProgramWkt getCurrentWkt() {
        ProgramWkt outWKt = null;
        if(mWktList.size()!=0)
            outWKt = mWktList.get(mWktList.size()-1);

        return outWKt;
    }

    /**
     * Keeps the workout's existing id, unlike newWkt, which assigns one.
     */
    public void addWkt(ProgramWkt iWkt) {
        mWktList.add(iWkt);
    }

    public void newWkt(IWktType iWktTpe) {
        ProgramWkt aProgramWkt = new ProgramWkt(iWktTpe);
        aProgramWkt.setId((byte) (mWktList.size()+1));
        mWktList.add(aProgramWkt);
    }

    public List<ProgramWkt> getWktList() {
        return mWktList;
    }

    /**
     * Example: workout ids 1, 2, 3 become 0, 1, 2, and the set takes the index passed in by
     * Program.finalizeIds.
     */
    public void finalizeIds(byte iId)
    {
        this.setId = iId;
        byte aId = 0;
        for(ProgramWkt aWkt : mWktList) {
            aWkt.finalizeIds(aId++);
        }
    }

    @Override
    public String toString() {

        StringBuffer aBuff = new StringBuffer();
        aBuff.append("SetId : "+setId);
        for(ProgramWkt aWkt : mWktList) {
            aBuff.append("\n");
            aBuff.append(aWkt.toString());
        }
        return aBuff.toString();
    }
}
