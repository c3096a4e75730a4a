package com.talnevia.pushupcounter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds one writable database for the whole process. getInstance() returns null until
 * getInstance(Context) has run, and the table classes read it in their constructors.
 */
public class PushupDB {

    private static PushupDB mInstance;
    private SQLiteOpenHelper mOpenHelper;
    private SQLiteDatabase mDatabase;

    private static String Database = "PushupDB";
    private static int VERSION = 1;

    private PushupDB(Context iContext)
    {
        mOpenHelper = new Database(iContext);
        // Opens the database at once, running onCreate on first use. The first
        // getInstance(Context) therefore does disk I/O.
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    public static PushupDB getInstance(Context iContext)
    {
        if(mInstance == null)
            mInstance = new PushupDB(iContext);
        return mInstance;
    }

    public static PushupDB getInstance()
    {
        return mInstance;
    }

    public SQLiteDatabase getDatabaseInstance()
    {
        return mDatabase;
    }

    /**
     * After this call getDatabaseInstance returns null. Table singletons keep the reference they
     * took at construction.
     */
    public void freeResource()
    {
        mDatabase.close();
        mDatabase = null;
    }

    private class Database extends SQLiteOpenHelper
    {

        Database(Context iContext)
        {
            super(iContext,Database,null,VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(SessionTable.CREATE_STRING);
            sqLiteDatabase.execSQL("CREATE TABLE session_wkt_table( mid INTEGER, wid INTEGER , repCount INTEGER, td INTEGER, ad INTEGER, wktgroup INTEGER, subtype INTEGER, Primary key(mid,wid) );");
            sqLiteDatabase.execSQL(ProgramTable.CREATE_STRING);
            sqLiteDatabase.execSQL(ProgramWktTable.CREATE_STRING);
            sqLiteDatabase.execSQL("CREATE TABLE table_count ( groupId INTEGER PRIMARY KEY,total INTEGER  );");
            sqLiteDatabase.execSQL("CREATE TABLE table_last ( GroupId INTEGER ,progType INTEGER, pcount INTEGER, timestamp INTEGER, PRIMARY KEY(GroupId,progType) );");
            sqLiteDatabase.execSQL("CREATE TABLE table_last_tnc ( wktGroupId INTEGER PRIMARY KEY,lCount INTEGER, lTime INTEGER  );");
            sqLiteDatabase.execSQL("CREATE TABLE table_best ( groupId INTEGER PRIMARY KEY,total INTEGER  );");
            sqLiteDatabase.execSQL("CREATE TABLE table_alarms(ID INTEGER PRIMARY KEY, TIME INTEGER, REPEAT_DAY INTEGER, VOLUME INTEGER, ACTIVE INTEGER, VIBRATE INTEGER, NOTIF INTEGER, T_TITLE TEXT, T_URI TEXT, LABEL TEXT, RINGTIME INTEGER );");
        }

        /**
         * Empty, so raising VERSION leaves existing tables unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

        }
    }
}
