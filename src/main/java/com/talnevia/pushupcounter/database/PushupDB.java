/*
 * Owns the app's single SQLite connection. getInstance(Context) builds the helper and opens a
 * writable database once, and the table singletons then fetch it through the no-argument
 * getInstance, which returns null until that first call. The nested helper creates every table
 * when the database file is first made.
 */
package com.talnevia.pushupcounter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevia.pushupcounter.AppConstants;

public class PushupDB {

    private static PushupDB mInstance;
    private SQLiteOpenHelper mOpenHelper;
    private SQLiteDatabase mDatabase;

    private PushupDB(Context iContext)
    {
        mOpenHelper = new Database(iContext);
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    public static PushupDB getInstance(Context iContext)
    {
        if(mInstance == null)
            mInstance = new PushupDB(iContext);
        return mInstance;
    }

    /**
     * Returns null if getInstance(Context) has not run yet.
     */
    public static PushupDB getInstance()
    {
        return mInstance;
    }

    public SQLiteDatabase getDatabaseInstance()
    {
        return mDatabase;
    }

    /**
     * Closes the shared connection; table singletons that copied the handle still hold the closed
     * object.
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
            super(iContext,AppConstants.DBNAME,null,AppConstants.DBVERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(SessionTable.CREATE_STRING);
            sqLiteDatabase.execSQL(SessionWktTable.CREATE_STRING);
            sqLiteDatabase.execSQL(ProgramTable.CREATE_STRING);
            sqLiteDatabase.execSQL(ProgramWktTable.CREATE_STRING);
            sqLiteDatabase.execSQL(ExtrasTable.CREATE_COUNT_TABLE);
            sqLiteDatabase.execSQL(ExtrasTable.CREATE_LAST_SESSION_TABLE);
            sqLiteDatabase.execSQL(ExtrasTable.CREATE_LAST_TnC_TABLE);
            sqLiteDatabase.execSQL(ExtrasTable.CREATE_BEST_TABLE);
            sqLiteDatabase.execSQL(AlarmTable.CREATE_STRING);
        }

        /**
         * Empty, so raising AppConstants.DBVERSION leaves existing tables unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

        }
    }
}
