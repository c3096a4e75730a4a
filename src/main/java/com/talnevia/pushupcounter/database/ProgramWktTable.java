/*
 * Keeps each program's workouts as one row per workout, keyed by program id, set id and workout
 * id, along with the workout's group, subtype and repetition count. ProgramTable calls addRecords
 * after inserting a program, deleteRecord followed by addRecords to replace a program's workouts,
 * and getRecords to rebuild the nested set list on load. Unlike ProgramTable, every write method
 * here rethrows SQLiteException to its caller.
 */
package com.talnevia.pushupcounter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramWkt;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import java.util.ArrayList;
import java.util.List;

public class ProgramWktTable {

    public static final String TABLE_NAME = "prog_wkt_table";
    public static final String COL_SET_ID = "sid";
    public static final String COL_WKT_ID = "wid";
    public static final String COL_WKT_GROUP = "wktgroup";
    public static final String COL_WKT_SUBTYPE = "subtype";
    public static final String COL_COUNT = "repCount";

    /**
     * The composite key allows the same workout id in different sets and the same set id in
     * different programs, but a repeated (pid, sid, wid) triple cannot be inserted.
     */
    public static final String CREATE_STRING = "CREATE TABLE "+TABLE_NAME+"("+ProgramTable.COL_ID+" INTEGER, "+
            COL_SET_ID+ " INTEGER, "+COL_WKT_ID+" INTEGER, "+COL_WKT_GROUP+" INTEGER, "+COL_WKT_SUBTYPE+" INTEGER, "+
            COL_COUNT + " INTEGER, "+ " PRIMARY KEY( "+ProgramTable.COL_ID+","+COL_SET_ID+","+COL_WKT_ID+")" + ");";

    private static ProgramWktTable mInstance;
    private SQLiteDatabase mSqLiteDatabase;
    private static final String CLASS = "ProgramWktTable";

    private ProgramWktTable()
    {
        mSqLiteDatabase = PushupDB.getInstance().getDatabaseInstance();
    }

    public static ProgramWktTable getInstance()
    {
        if(mInstance==null)
        {
            mInstance = new ProgramWktTable();
        }
        return mInstance;
    }

    /**
     * Removes all workout rows for the given program id. It returns true when at least one row was
     * deleted, so a program with no workouts gives false.
     */
    public boolean deleteRecord(final int iproId)
    {
        int aReturnValue = 0;
        try {
            aReturnValue = mSqLiteDatabase.delete(
                    TABLE_NAME,
                    ProgramTable.COL_ID + "=?",
                    new String[]{iproId + ""}
            );
        }
        catch (SQLiteException e)
        {
            throw e;
        }
        return aReturnValue != 0;
    }

    /**
     * Writes one row per workout in every set and tags each row with the supplied program id. The
     * single ContentValues is cleared before each row so no value from the previous workout
     * carries into the next. Group and subtype are stored as ids, and getRecords turns them back
     * into a workout type.
     */
    public void addRecords(List<ProgramSet> iProgramSets, int iProgramId)
    {
        ContentValues aContentValues = new ContentValues();
        try
        {
            for(ProgramSet aProgramSet : iProgramSets)
            {
                for(ProgramWkt aProgramWkt: aProgramSet.getWktList())
                {
                    aContentValues.clear();
                    aContentValues.put(ProgramTable.COL_ID,iProgramId);
                    aContentValues.put(COL_SET_ID,aProgramSet.getId());
                    aContentValues.put(COL_WKT_ID,aProgramWkt.getId());
                    aContentValues.put(COL_COUNT,aProgramWkt.getCount());
                    aContentValues.put(COL_WKT_GROUP,aProgramWkt.getWktType().getGroup().getId());
                    aContentValues.put(COL_WKT_SUBTYPE, aProgramWkt.getWktType().getSubTypeId());
                    mSqLiteDatabase.insert(
                            TABLE_NAME,
                            null,
                            aContentValues);
                }
            }

        }
        catch (SQLiteException e)
        {
            throw e;
        }
    }

    /**
     * Updates the count, group and subtype of rows matched on all three key columns; the program
     * id appears only in the WHERE clause. Workouts without an existing row are not inserted, and
     * rows missing from the list are left as they are.
     */
    public void updateRecords(final List<ProgramSet> iProgramSets, final int iProgramId)
    {
        String aWhereClause = ProgramTable.COL_ID+"=? AND "+COL_SET_ID+"=? AND "+COL_WKT_ID+"=?";
        ContentValues aContentValues = new ContentValues();
        try
        {
            for(ProgramSet aProgramSet : iProgramSets)
            {
                for(ProgramWkt aProgramWkt: aProgramSet.getWktList())
                {
                    String[] aWhereArgs = {iProgramId+"",aProgramSet.getId()+"",aProgramWkt.getId()+""};
                    aContentValues.clear();
                    aContentValues.put(COL_SET_ID,aProgramSet.getId());
                    aContentValues.put(COL_WKT_ID,aProgramWkt.getId());
                    aContentValues.put(COL_COUNT,aProgramWkt.getCount());
                    aContentValues.put(COL_WKT_GROUP,aProgramWkt.getWktType().getGroup().getId());
                    aContentValues.put(COL_WKT_SUBTYPE, aProgramWkt.getWktType().getSubTypeId());
                    mSqLiteDatabase.update(
                            TABLE_NAME,
                            aContentValues,
                            aWhereClause,
                            aWhereArgs);
                }
            }

        }
        catch (SQLiteException e)
        {
            throw e;
        }
    }

    /**
     * Rebuilds the program's sets from its workout rows, reading columns by name. Values are read
     * as shorts and narrowed, with set and workout ids cast to bytes. When the program has no
     * rows, the result is an empty list rather than null.
     */
    public List<ProgramSet> getRecords(final int iProgramId)
    {
        List<ProgramSet> aProgramSets = new ArrayList<ProgramSet>();
        Cursor aReturnCursor = mSqLiteDatabase.query(TABLE_NAME, null, ProgramTable.COL_ID+"=? ", new String[]{""+iProgramId},null,null,
                null);
        byte aSetId;
        ProgramWkt aProgramWkt;
        if (aReturnCursor.moveToFirst()) {
            do {
                aSetId = (byte) aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_SET_ID));
                aProgramWkt = new ProgramWkt((byte)aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_ID)),
                        WktTypeFactory.getWktType(WktGroup.getFromId(aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_GROUP))),
                                aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_SUBTYPE))),
                        aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_COUNT)));
                addWKtToSet(aProgramSets,aProgramWkt,aSetId);
            } while(aReturnCursor.moveToNext());
        }
        aReturnCursor.close();
        return aProgramSets;
    }

    /**
     * Adds the workout to the set whose id matches, searching from the end of the list, or appends
     * a new set with that id. Sets therefore appear in the order their first row is read. Example:
     * rows with sid 0, 1, 0 yield set 0 holding the first and third workouts and set 1 holding the
     * second.
     */
    private void addWKtToSet(final List<ProgramSet> iSetList, final ProgramWkt iWkt, final int iSetId)
    {
        boolean aInserted = false;
        for(int i = iSetList.size()-1;i>=0;i--)
        {
            if(iSetList.get(i).getId() == iSetId)
            {
                iSetList.get(i).addWkt(iWkt);
                aInserted = true;
                break;
            }
        }
        if(!aInserted)
        {
            ProgramSet aSetCreated = new ProgramSet();
            aSetCreated.addWkt(iWkt);
            aSetCreated.setId((byte)iSetId);
            iSetList.add(aSetCreated);
        }
    }

}
