/*
 * Stores and reads the per-workout rows of a session in SQLite, one row per workout, keyed by a
 * master id and a packed workout id. addRecords writes a list of sets under one master id and
 * packs each set id into wid. getRecordList undoes that packing to rebuild the sets, while
 * getWktList and getWktListWithTimestamp return the flat workouts of several master ids. Every
 * method goes through the one shared instance and the database handle it took from PushupDB when
 * it was first created.
 */
package com.talnevia.pushupcounter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talnevia.pushupcounter.data.WktDataWIthTimestamp;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.data.WktSessionSet;
import com.talnevia.pushupcounter.data.WktSessionWkt;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionWktTable {
    private static final String CLASS = "SessionWktTable";
    private SQLiteDatabase mDBInstance;
    private static SessionWktTable mInstance = null;

    public static final String TABLE_NAME = "session_wkt_table";
    private static final String COL_MASTER_ID = "mid";
    private static final String COL_WKT_ID = "wid";
    private static final String COL_COUNT = "repCount";
    private static final String COL_T_DURATION = "td";
    private static final String COL_A_DURATION = "ad";
    public static final String COL_WKT_GROUP = "wktgroup";
    public static final String COL_WKT_SUBTYPE = "subtype";


    /**
     * The composite key allows only one row per (mid, wid) pair, so two workouts in the same
     * session need different packed ids; a second insert with the same pair fails.
     */
    public static final String CREATE_STRING = "CREATE TABLE " + TABLE_NAME  + "( " +
                                               COL_MASTER_ID + " INTEGER, " +
                                               COL_WKT_ID + " INTEGER , " +
                                               COL_COUNT +  " INTEGER, " +
                                               COL_T_DURATION + " INTEGER, " +
                                               COL_A_DURATION + " INTEGER, " +
                                               COL_WKT_GROUP +  " INTEGER, " +
                                               COL_WKT_SUBTYPE +  " INTEGER, " +
                                               "Primary key(" + COL_MASTER_ID + "," + COL_WKT_ID + ") );";


    private SessionWktTable(){
        mDBInstance = PushupDB.getInstance().getDatabaseInstance();
    }

    /**
     * The first call creates the instance and fetches the database handle from PushupDB, so
     * PushupDB must be ready by then; later calls return the same object.
     */
    public static SessionWktTable getInstance(){
        if(mInstance == null){
            mInstance = new SessionWktTable();
        }
        return mInstance;
    }

    /**
     * Returns an empty list when the master id has no rows. Rows are grouped by set id in a
     * HashMap, and each group then becomes one WktSessionSet.
     */
    public List<WktSessionSet> getRecordList(int masterId){

        List<WktSessionSet> aSetList = new ArrayList<>();
        WktSessionSet aTempSet;
        String[] aSelectionArgs = {String.valueOf(masterId)};
        String aSelectionQuery = COL_MASTER_ID + " =? ";

        Cursor aReturnCursor = mDBInstance.query(TABLE_NAME,null,aSelectionQuery,aSelectionArgs,null,null,null);
        if(aReturnCursor.moveToFirst()){
            Map<Integer, List<WktSessionWkt>> aSessionMap = new HashMap<>();
            do{
                Integer aSetId;
                WktSessionWkt aWkt;

                // The set id is stored in the bits above the lowest byte of the workout id
                aSetId = aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_WKT_ID)) >> 8;

                // Example: a stored wid of 515 gives set id 515 >> 8 = 2. Each new set id gets an
                // empty list once, and its workouts are then appended in cursor order.
                if(!aSessionMap.containsKey(aSetId))
                    aSessionMap.put(aSetId,new ArrayList<>());

                // The workout keeps the full stored wid, set bits included. Its type is rebuilt
                // from the stored group id and subtype through WktTypeFactory.
                aWkt = new WktSessionWkt(
                        aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_WKT_ID)),
                        aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_COUNT)),
                        aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_T_DURATION)),
                        aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_A_DURATION)),
                        WktTypeFactory.getWktType(WktGroup.getFromId(aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_GROUP))),
                                                  aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_SUBTYPE)))
                );

                aSessionMap.get(aSetId).add(aWkt);
            }while (aReturnCursor.moveToNext());

            for (Map.Entry<Integer,List<WktSessionWkt>> entry:
                    aSessionMap.entrySet()) {
                // byteValue keeps only the low 8 bits of the set id. Set ids start at 1, and the
                // map walks its small integer keys in ascending order, so sets are appended in order.
                aTempSet = new WktSessionSet(entry.getKey().byteValue(),entry.getValue());
                aSetList.add(aTempSet);
            }
        }

        // Reached on both the empty and the non-empty path, so the cursor is closed before either
        // return.
        aReturnCursor.close();

        return aSetList;
    }

    /**
     * Runs one query per master id, and a null list gives an empty result. Each row is inserted at
     * index 0, so the result is in reverse reading order: for ids [1, 2] with rows A and B under 1
     * and row C under 2, the list is C, B, A.
     */
    public List<WktSessionWkt> getWktList(List<Integer> iMasterIds){

        List<WktSessionWkt> aWktList = new ArrayList<>();

        if(iMasterIds != null){
            for (int aId: iMasterIds) {
                String[] aSelectionArgs = {String.valueOf(aId)};
                String aSelectionQuery = COL_MASTER_ID + " =? ";
                Cursor aReturnCursor = mDBInstance.query(TABLE_NAME,null,aSelectionQuery,aSelectionArgs,null,null,null);

                if(aReturnCursor != null && aReturnCursor.moveToFirst()){
                    do{
                        WktSessionWkt aWkt = new WktSessionWkt(aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_WKT_ID)),
                                aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_COUNT)),
                                aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_T_DURATION)),
                                aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_A_DURATION)),
                                WktTypeFactory.getWktType(WktGroup.getFromId(aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_GROUP))),
                                                          aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_SUBTYPE)))
                        );

                        aWktList.add(0,aWkt);

                    }while (aReturnCursor.moveToNext());
                }

                aReturnCursor.close();
            }
        }

        return aWktList;
    }

    /**
     * iTimestamps is read in step with iMasterIds. index advances once per master id even when
     * that id has no rows, so each id's workouts get the timestamp at the same position. Any id
     * that has rows needs a timestamp at that position, or get throws.
     */
    public List<WktDataWIthTimestamp> getWktListWithTimestamp(List<Integer> iMasterIds, List<Long> iTimestamps){

        List<WktDataWIthTimestamp> aWktList = new ArrayList<>();

        if(iMasterIds != null){
            int index = 0;

            for (int aId: iMasterIds) {
                String[] aSelectionArgs = {String.valueOf(aId)};
                String aSelectionQuery = COL_MASTER_ID + " =? ";
                Cursor aReturnCursor = mDBInstance.query(TABLE_NAME,null,aSelectionQuery,aSelectionArgs,null,null,null);

                if(aReturnCursor != null && aReturnCursor.moveToFirst()){
                    do{
                        WktSessionWkt aWkt = new WktSessionWkt(aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_WKT_ID)),
                                aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_COUNT)),
                                aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_T_DURATION)),
                                aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_A_DURATION)),
                                WktTypeFactory.getWktType(WktGroup.getFromId(aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_GROUP))),
                                        aReturnCursor.getShort(aReturnCursor.getColumnIndex(COL_WKT_SUBTYPE)))
                        );

                        WktDataWIthTimestamp aWktWithTimestamp = new WktDataWIthTimestamp(aWkt,iTimestamps.get(index));

                        // Prepending gives the same reversed order as getWktList, with each entry
                        // carrying its own id's timestamp.
                        aWktList.add(0,aWktWithTimestamp);


                    }while (aReturnCursor.moveToNext());
                }

                aReturnCursor.close();

                index++;
            }
        }

        return aWktList;
    }



    /**
     * Inserts one row for every workout of every set, all under iMasterId.
     */
    public void addRecords(List<WktSessionSet> iSetList, int iMasterId){

        // A null set list writes nothing. One ContentValues is reused for every row and cleared
        // after each insert, so no value carries over to the next row.
        if(iSetList != null){
            ContentValues contentValues = new ContentValues();
            // No transaction wraps the loop. If an SQLiteException escapes insert, the rows
            // already written stay and the remaining workouts are not written.
            try {

                for (WktSessionSet aSet : iSetList) {
                    for (WktSessionWkt aWkt : aSet.getWktList()) {
                        contentValues.put(COL_MASTER_ID, iMasterId);
                        // Example: set 2 with workout id 3 is stored as 2 << 8 | 3 = 515, which
                        // getRecordList splits back with >> 8.
                        contentValues.put(COL_WKT_ID, (aSet.getSetId() << 8 | aWkt.getId()));
                        contentValues.put(COL_COUNT, aWkt.getCount());
                        contentValues.put(COL_T_DURATION, aWkt.getTotalDuration());
                        contentValues.put(COL_A_DURATION, aWkt.getActiveDuration());
                        contentValues.put(COL_WKT_GROUP, aWkt.getWktType().getGroup().getId());
                        contentValues.put(COL_WKT_SUBTYPE, aWkt.getWktType().getSubTypeId());

                        // insert reports a failed row, such as a duplicate (mid, wid), by
                        // returning -1 rather than throwing, so the loop goes on to the next
                        // workout.
                        mDBInstance.insert(TABLE_NAME,null,contentValues);
                        contentValues.clear();
                    }

                }
            }
            catch (SQLiteException e){

            }
        }
    }
}
