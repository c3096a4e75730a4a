/*
 * Records each finished workout session as a row of count, duration, timestamp and program id, and
 * SessionWktTable stores the session's per-set workouts under the generated session id. The read
 * methods select session rows whose timestamp falls in a range and pass the matching ids to
 * SessionWktTable. From those ids it builds either full WktSession objects or just the workout
 * lists, optionally paired with timestamps. A SQLiteException raised inside these methods' try
 * blocks is caught and dropped, so it shows up as a null result or an unsaved session.
 */
package com.talnevia.pushupcounter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.WktDataWIthTimestamp;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWkt;

import java.util.ArrayList;
import java.util.List;

public class SessionTable {

    private static final String CLASS = "SessionTable";

    public static final String TABLE_NAME = "session_table";

    public static final String COL_ID = "mid";
    public static final String COL_COUNT = "count";
    public static final String COL_DURATION = "dur";
    public static final String COL_TIMESTAMP = "timestamp";

    /**
     * Reuses ProgramTable's pid column name so that a session row records which program it was run
     * from.
     */
    public static final String CREATE_STRING = "CREATE TABLE "+TABLE_NAME+" ( "
            +COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+COL_COUNT+" INTEGER, "
            +COL_DURATION+" INTEGER, "+ COL_TIMESTAMP+" INTEGER, "
            + ProgramTable.COL_ID+ " INTEGER "
             +" );";

    private static SessionTable mInstance;

    private SQLiteDatabase mDBInstance;
    private SessionWktTable mSessionWktTableInstance;

    private SessionTable()
    {
        mDBInstance = PushupDB.getInstance().getDatabaseInstance();
        mSessionWktTableInstance = SessionWktTable.getInstance();
    }

    public static SessionTable getInstance()
    {
        if(mInstance == null)
            mInstance = new SessionTable();
        return mInstance;
    }

    /**
     * Null sessions are ignored. The session row is inserted first because its generated id
     * becomes the key for the workout rows. finalizeData runs after setId and before the workouts
     * are written. A SQLiteException skips the remaining steps without notice.
     */
    public void addRecord(final WktSession iSession)
    {
        if(iSession != null)
        {
            try
            {
                ContentValues aContentValues = new ContentValues();
                aContentValues.put(COL_COUNT, iSession.getCount());
                aContentValues.put(COL_DURATION, iSession.getDuration());
                aContentValues.put(COL_TIMESTAMP,iSession.getTimestamp());
                aContentValues.put(ProgramTable.COL_ID,iSession.getProgramData().getId());
                long aInsertedRecId= mDBInstance.insert(TABLE_NAME, null,
                        aContentValues);
                iSession.setId((int)aInsertedRecId);
                iSession.finalizeData();
                mSessionWktTableInstance.addRecords(iSession.getSetList(),iSession.getId());
            }
            catch(SQLiteException exp)
            {
            }
        }
    }

    /**
     * BETWEEN is inclusive, so start 1000 and end 2000 also select timestamps exactly 1000 and
     * 2000. The result is null, not an empty list, when no session falls in the range or the query
     * throws. The stored program id is not read: each session receives a newly constructed
     * Program, and its workouts come from SessionWktTable.getRecordList by session id.
     */
    public List<WktSession> getSessionList(long startTimeStamp, long endTimestamp)
    {
        String WHERE_CLAUSE = COL_TIMESTAMP + " BETWEEN ? AND ? ";
        List<WktSession> aObjectList = null;
        try
        {
            Cursor aReturnCursor = mDBInstance.query(
                    TABLE_NAME,        // The table to query
                    null,                 // The columns to return
                    WHERE_CLAUSE,                                // The WHERE clause
                    new String[] {""+startTimeStamp,""+endTimestamp},                            // The values for the WHERE clause
                    null,                                     // don't group the rows
                    null,                                     // don't filter by row groups
                    null                                 // The sort order
            );
            if(aReturnCursor.moveToFirst())
            {
                aObjectList = new ArrayList<WktSession>(aReturnCursor.getCount());
                WktSession aSession;
                do
                {
                    aSession = new WktSession(aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_ID)),
                            aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_COUNT)), aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_DURATION)),
                            aReturnCursor.getLong(aReturnCursor.getColumnIndex(COL_TIMESTAMP)),new Program()
                            ,mSessionWktTableInstance.getRecordList(aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_ID))));
                    aObjectList.add(aSession);
                }while(aReturnCursor.moveToNext());
            }
            aReturnCursor.close();
        } catch (SQLiteException e)
        {
        }
        return aObjectList;
    }

    /**
     * Collects the ids of sessions in the inclusive timestamp range and passes them to
     * SessionWktTable.getWktList. When no session matches or the query throws, the id list stays
     * null and that null is passed on, so the callee decides the result for that case.
     */
    public List<WktSessionWkt> getWktList(long startTimestamp, long endTimestamp, boolean iOrder)
    {
        String WHERE_CLAUSE = COL_TIMESTAMP + " BETWEEN ? AND ? ";
        List<WktSessionWkt> aObjectList = null;
        List<Integer> aIdList = null;
        try
        {
            Cursor aReturnCursor = mDBInstance.query(
                    TABLE_NAME,                                 // The table to query
                    new String[]{COL_ID},                // The columns to return
                    WHERE_CLAUSE,                               // The WHERE clause
                            new String[] {""+startTimestamp,""+endTimestamp},                            // The values for the WHERE clause
                    null,                                     // don't group the rows
                    null,                                     // don't filter by row groups
                    null                                 // The sort order
            );
            if(aReturnCursor.moveToFirst())
            {
                aIdList = new ArrayList<Integer>();
                do
                {
                    aIdList.add(aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_ID)));
                }while(aReturnCursor.moveToNext());


            }
            aReturnCursor.close();
        } catch (SQLiteException e)
        {
        }
        aObjectList = mSessionWktTableInstance.getWktList(aIdList);
        return aObjectList;
    }

    /**
     * Runs the same range query as getWktList but also keeps each session's timestamp. The two
     * lists are filled together, so index i of the time list belongs to index i of the id list.
     * Both lists stay null when nothing matches or the query throws.
     */
    public List<WktDataWIthTimestamp> getWktListWithTimeStamp(long startTimestamp, long endTimestamp, boolean iOrder)
    {
        String WHERE_CLAUSE = COL_TIMESTAMP + " BETWEEN ? AND ? ";
        List<WktDataWIthTimestamp> aObjectList = null;
        List<Integer> aIdList = null;
        List<Long> aTimeList = null;
        try
        {
            Cursor aReturnCursor = mDBInstance.query(
                    TABLE_NAME,                                 // The table to query
                    new String[]{COL_ID,COL_TIMESTAMP},                // The columns to return
                    WHERE_CLAUSE,                               // The WHERE clause
                    new String[] {""+startTimestamp,""+endTimestamp},                            // The values for the WHERE clause
                    null,                                     // don't group the rows
                    null,                                     // don't filter by row groups
                    null                                 // The sort order
            );
            if(aReturnCursor.moveToFirst())
            {
                aIdList = new ArrayList<Integer>();
                aTimeList = new ArrayList<>();
                do
                {
                    aIdList.add(aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_ID)));
                    aTimeList.add(aReturnCursor.getLong(aReturnCursor.getColumnIndex(COL_TIMESTAMP)));
                }while(aReturnCursor.moveToNext());

            }
            aReturnCursor.close();
        } catch (SQLiteException e)
        {
        }
        aObjectList = mSessionWktTableInstance.getWktListWithTimestamp(aIdList, aTimeList);

        return aObjectList;
    }

    /**
     * Drops only this table's handle. The connection itself is closed by PushupDB.freeResource,
     * and the singleton keeps its SessionWktTable reference.
     */
    public void freeResources()
    {
        mDBInstance = null;

    }
}
