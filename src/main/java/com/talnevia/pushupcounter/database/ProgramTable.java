/*
 * Stores workout programs in a SQLite table whose rows hold gap times, colour, days, name and
 * type, while each program's sets and workouts live in the table managed by ProgramWktTable under
 * the same pid. Each write changes the program row first and then rewrites the dependent workout
 * rows. Each read builds a Program from the row plus the sets returned by
 * ProgramWktTable.getRecords. Both singletons take their database handle from PushupDB, so
 * PushupDB.getInstance(Context) must have run before the first getInstance call here.
 */
package com.talnevia.pushupcounter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.ProgramWkt;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.interfaces.IWktType;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import java.util.ArrayList;
import java.util.List;

public class ProgramTable {

    public static final String CLASS= "ProgramTable";

    /**
     * Created lazily by getInstance; it holds the shared database handle and the workout-table
     * singleton.
     */
    private static ProgramTable mInstance;

    public static final String TABLE_NAME = "prog_table";

    public static final String COL_ID = "pid";
    public static final String COL_GAP_SET = "gapS";
    public static final String COL_GAP_WKT = "gapW";
    public static final String COL_DAYS = "days";
    public static final String COL_NAME = "name";
    public static final String COL_PROGRAM_TYPE = "ptype";
    public static final String COL_COLOR = "color";

    /**
     * Column order matters here: getRecord and getRecordList read cursor columns by positions 0 to
     * 6 in exactly this order, so a column added anywhere but the end would shift every read.
     */
    public static final String CREATE_STRING = "CREATE TABLE "+TABLE_NAME+"("+COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ COL_GAP_SET+ " INTEGER, "+COL_GAP_WKT+" INTEGER, "+
            COL_COLOR + " INTEGER, "+COL_DAYS+" INTEGER, "+ COL_NAME+" TEXT, " +COL_PROGRAM_TYPE+" INTEGER );";

    private SQLiteDatabase mSqLiteDatabase;
    private ProgramWktTable mProgramWktTable;

    private ProgramTable()
    {
        mSqLiteDatabase = PushupDB.getInstance().getDatabaseInstance();
        mProgramWktTable = ProgramWktTable.getInstance();
    }

    public static ProgramTable getInstance()
    {
        if(mInstance==null)
        {
            mInstance = new ProgramTable();
        }
        return mInstance;
    }

    /**
     * Deletes the program row and then all of its workout rows, but the return value reflects only
     * the program row. A SQLiteException from either step is caught and dropped. If the program
     * delete throws, the result is false. If only the later workout delete throws, the result is
     * still true.
     */
    public boolean deleteRecord(Program iProgram)
    {
        int aReturnValue = 0;
        try {
            aReturnValue = mSqLiteDatabase.delete(
                    TABLE_NAME,
                    COL_ID + "=?",
                    new String[]{iProgram.getId() + ""}
            );
            mProgramWktTable.deleteRecord(iProgram.getId());
        }
        catch (SQLiteException e)
        {}
        return aReturnValue != 0;
    }

    /**
     * Inserts only a program that has no id yet (-1) and passes isValidForInsertion; any other
     * program comes back untouched. The same object is returned in every case, and on insert its
     * id is replaced by the new row id.
     */
    public Program addRecord(Program iProgram)
    {
        if(iProgram.getId()==-1 && isValidForInsertion(iProgram))
        {
            try
            {
                int aProgramId;
                // finalizeIds runs before any values are read, so the set and workout ids that
                // ProgramWktTable writes reflect its result.
                iProgram.finalizeIds();
                ContentValues aContentValues = new ContentValues();
                aContentValues.put(COL_GAP_SET,iProgram.getGapTimeSet());
                aContentValues.put(COL_GAP_WKT,iProgram.getGapTimeWkt());
                aContentValues.put(COL_COLOR,iProgram.getColor());
                aContentValues.put(COL_DAYS,iProgram.getDays());
                aContentValues.put(COL_NAME,iProgram.getName());
                aContentValues.put(COL_PROGRAM_TYPE,iProgram.getProgramType().getValue());
                // SQLiteDatabase.insert returns the new row id as a long, or -1 on error; the
                // value is narrowed to int to match Program ids.
                aProgramId = (int) mSqLiteDatabase.insert(
                        TABLE_NAME,
                        null,
                        aContentValues);
                iProgram.setId(aProgramId);
                // Workout rows need the generated pid, so they can only be written after the
                // program insert.
                mProgramWktTable.addRecords(iProgram.getSets(), aProgramId);
            }
            catch (SQLiteException e)
            {
            }
        }
        return iProgram;
    }

    /**
     * Only programs with an id other than -1 are touched. A valid program has its row updated and
     * its workout rows replaced wholesale: all old rows for the pid are deleted and the current
     * sets are reinserted, which also drops workouts removed from the program. A program that
     * fails isValidForInsertion is removed from the database, though the returned object keeps its
     * id.
     */
    public Program updateRecord(final Program iProgram)
    {
        if(iProgram.getId()!=-1)
        {
            if(isValidForInsertion(iProgram)) {
                try {
                    iProgram.finalizeIds();
                    ContentValues aContentValues = new ContentValues();
                    aContentValues.put(COL_GAP_SET, iProgram.getGapTimeSet());
                    aContentValues.put(COL_GAP_WKT, iProgram.getGapTimeWkt());
                    aContentValues.put(COL_COLOR, iProgram.getColor());
                    aContentValues.put(COL_DAYS, iProgram.getDays());
                    aContentValues.put(COL_NAME, iProgram.getName());
                    aContentValues.put(COL_PROGRAM_TYPE, iProgram.getProgramType().getValue());

                    mSqLiteDatabase.update(
                            TABLE_NAME,
                            aContentValues,
                            COL_ID + "=?",
                            new String[]{iProgram.getId() + ""}
                    );
                    // The delete must come before the insert because ProgramWktTable's primary key
                    // is (pid, sid, wid); reinserting without it would collide with the old rows.
                    mProgramWktTable.deleteRecord(iProgram.getId());
                    mProgramWktTable.addRecords(iProgram.getSets(), iProgram.getId());
                }
                catch (SQLiteException e)
                {}
            } else
            {
                deleteRecord(iProgram);
                mProgramWktTable.deleteRecord(iProgram.getId());
            }
        }
        return iProgram;
    }

    public Program getRecord(final int iProgramId)
    {
        // Looks up one row by primary key. Passing null for columns returns every column in table
        // order, and the positional reads below depend on that order.
        Cursor aReturnCursor = mSqLiteDatabase.query(TABLE_NAME, null, COL_ID+" = ? ", new String[]{""+iProgramId},null,null,null);
        Program aReturnProgram = null;
        // Leaves the result null when no row has this id.
        if (aReturnCursor != null && aReturnCursor.moveToFirst()) {
            // Positions map to pid, gapS, gapW, color, days, name and ptype, as in CREATE_STRING;
            // the type is narrowed to a byte before ProgramType.getProgramType.
            aReturnProgram = new Program(aReturnCursor.getInt(0),aReturnCursor.getInt(1),aReturnCursor.getInt(2),
                    aReturnCursor.getShort(3), aReturnCursor.getShort(4),
                    aReturnCursor.getString(5),ProgramType.getProgramType((byte)aReturnCursor.getInt(6)),
                    mProgramWktTable.getRecords(aReturnCursor.getInt(0)));
        }
        if(aReturnCursor!=null)
            aReturnCursor.close();
        return aReturnProgram;
    }

    /**
     * Returns every stored program in cursor order. When the table is empty, it builds one default
     * program instead, stores it with addRecord and returns it alone, so the returned list is
     * never empty.
     */
    public List<Program> getRecordList()
    {
        final Cursor aReturnCursor = mSqLiteDatabase.query(
                TABLE_NAME,        // The table to query
                null,                 // The columns to return
                null,                                // The WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                 // The sort order
        );
        List<Program> aObjectList;
        if(aReturnCursor.moveToFirst()) {
            aObjectList = new ArrayList<Program>(aReturnCursor.getCount());
            Program aProgram;
            do {
                aProgram = new Program(aReturnCursor.getInt(0),aReturnCursor.getInt(1),aReturnCursor.getInt(2),
                        aReturnCursor.getShort(3), aReturnCursor.getShort(4),
                        aReturnCursor.getString(5),ProgramType.getProgramType((byte)aReturnCursor.getInt(6)),
                        mProgramWktTable.getRecords(aReturnCursor.getInt(0)));
                aObjectList.add(aProgram);
            } while (aReturnCursor.moveToNext());
        } else
        {
            // The default program has four sets with ids 0 to 3, each holding one pushup workout
            // of subtype 0 and workout id 0, with counts 5, 10, 10 and 5. Both gaps are 20, colour
            // and days are 0, and the type is TYPE_SET. Its id is -1 and its sets are non-empty,
            // so addRecord accepts it and assigns its new pid.
            aObjectList = new ArrayList<Program>(1);

            //Set for Program
            List<ProgramSet> aSetList = new ArrayList<ProgramSet>(4);
            IWktType aType = WktTypeFactory.getWktType(WktGroup.PUSHUP,0);
            ProgramSet aTempSet = new ProgramSet();
            aTempSet.setId((byte)0);
            aTempSet.addWkt(new ProgramWkt((byte)0,aType,5));
            aSetList.add(aTempSet);

            aTempSet = new ProgramSet();
            aTempSet.setId((byte)1);
            aTempSet.addWkt(new ProgramWkt((byte)0,aType,10));
            aSetList.add(aTempSet);

            aTempSet = new ProgramSet();
            aTempSet.setId((byte)2);
            aTempSet.addWkt(new ProgramWkt((byte)0,aType,10));
            aSetList.add(aTempSet);

            aTempSet = new ProgramSet();
            aTempSet.setId((byte)3);
            aTempSet.addWkt(new ProgramWkt((byte)0,aType,5));
            aSetList.add(aTempSet);


            //creating program to be stored
            final Program aProgram = new Program(-1,
                    20,20,
                    (short)0,(short)0,
                    "Program1",ProgramType.TYPE_SET,aSetList
            );

            //add to db
            addRecord(aProgram);
            aObjectList.add(aProgram);
        }
        if(aReturnCursor != null)
            aReturnCursor.close();
        return aObjectList;
    }



    /**
     * True only when the program is non-null and at least one of its sets has at least one
     * workout. For example, sets [empty, {one workout}] give true. No sets, or only empty sets,
     * give false, which makes addRecord skip the insert and updateRecord delete the program.
     */
    private boolean isValidForInsertion(Program iProgram)
    {
        boolean aRetValue = false;
        if(iProgram == null)
        {
            aRetValue = false;
        }
        else
        {
            if(iProgram.getSets().size()!=0) {
                for (ProgramSet aSet : iProgram.getSets()) {
                    if (aSet.getWktList().size() > 0) {
                        aRetValue = true;
                        break;
                    }
                }
            }
            else
                aRetValue = false;
        }
        return aRetValue;
    }
}
