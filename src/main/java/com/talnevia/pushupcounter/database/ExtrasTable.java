/*
 * Keeps per-exercise-group workout statistics in four SQLite tables: a running total, the best
 * single count, the last count and time used to prefill timed or count-down workouts, and the last
 * count per group and program type. A lazily created single instance takes its database from
 * PushupDB in the constructor, so that database must be available before the first getInstance
 * call. updateTables walks a finished session's recorded sets alongside the program's planned sets
 * and passes each paired exercise's count to the total, best and last-session writers. Counter
 * rows are created on demand: a row with default values is inserted if absent, then updated.
 * Readers fall back to zero, a configured default or null when no row matches or a query fails.
 */
package com.talnevia.pushupcounter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talnevia.pushupcounter.WktApplicationConstants;
import com.talnevia.pushupcounter.data.LastSessionData;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.ProgramWkt;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionSet;
import com.talnevia.pushupcounter.data.WktSessionWkt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtrasTable {

	private static final String CLASS = "ExtrasTable";
	
	//timeandcount
	public static final String TABLE_LAST_TnC = "table_last_tnc";
	public static final String COL_LAST_GROUP = "wktGroupId";
	public static final String COL_LAST_COUNT = "lCount";
	public static final String COL_LAST_TIME = "lTime";
	
	
	//last wkt
	public static final String TABLE_LAST_SESSION = "table_last";	
	public static final String COL_LAST_SESSION_TIMESTAMP = "timestamp";
	public static final String COL_LAST_SESSION_PROGRAM_TYPE = "progType";
	public static final String COL_LAST_SESSION_GROUP = "GroupId";
	public static final String COL_LAST_SESSION_COUNT = "pcount";
	
	//total count
	public static final String TABLE_COUNT = "table_count";
	public static final String COL_COUNT_GROUP = "groupId";
	public static final String COL_TOTAL_COUNT = "total";
	
	//best combined count
	public static final String TABLE_BEST = "table_best";
	/**
	 * Same column names as the count table but a separate table; both are keyed on group id, so
	 * each holds at most one row per group, which the insert-if-absent steps below rely on.
	 */
	public static final String COL_BEST_GROUP = "groupId";
	public static final String COL_BEST_COUNT = "total";
	
	public static final String CREATE_COUNT_TABLE = "CREATE TABLE "+TABLE_COUNT+" ( "+COL_COUNT_GROUP+" INTEGER PRIMARY KEY,"+COL_TOTAL_COUNT+" INTEGER  );";
	public static final String CREATE_BEST_TABLE = "CREATE TABLE "+TABLE_BEST+" ( "+COL_BEST_GROUP+" INTEGER PRIMARY KEY,"+COL_BEST_COUNT+" INTEGER  );";
	public static final String CREATE_LAST_TnC_TABLE = "CREATE TABLE "+TABLE_LAST_TnC+" ( "+COL_LAST_GROUP+" INTEGER PRIMARY KEY,"+COL_LAST_COUNT+" INTEGER, "+COL_LAST_TIME+" INTEGER  );";
	/**
	 * Because the key is the pair, writing a second row for an existing pair would violate the
	 * key, which is why setLastData updates when a row exists instead of inserting.
	 */
	public static final String CREATE_LAST_SESSION_TABLE = "CREATE TABLE "+TABLE_LAST_SESSION+" ( "+COL_LAST_SESSION_GROUP+" INTEGER ,"+COL_LAST_SESSION_PROGRAM_TYPE+" INTEGER, "+COL_LAST_SESSION_COUNT+" INTEGER, "+COL_LAST_SESSION_TIMESTAMP+" INTEGER, PRIMARY KEY("+COL_LAST_SESSION_GROUP+","+COL_LAST_SESSION_PROGRAM_TYPE+") );";
	
	private SQLiteDatabase mSqLiteDatabase;
	
	private static ExtrasTable mInstance;
	
	/**
	 * Created on the first call and reused afterwards, so every caller shares one database handle.
	 */
	public static ExtrasTable getInstance(){
		if(mInstance==null){
			mInstance = new ExtrasTable();
		}
		return mInstance;
	}
	
	private ExtrasTable(){
		mSqLiteDatabase = PushupDB.getInstance().getDatabaseInstance();
	}
	
	/**
	 * iFilter is appended verbatim after WHERE, so callers pass a complete SQL condition such as
	 * "groupId=3"; the result is true when at least one row matches.
	 */
	public boolean isEntryInTable(String iTableName, String iFilter){
		Cursor aReturnCursor;
		String aRawQueryString = "Select * from "+iTableName+" WHERE "+iFilter;
		aReturnCursor = mSqLiteDatabase.rawQuery(aRawQueryString, null);
		boolean aFound = aReturnCursor.moveToFirst();
		aReturnCursor.close();
		return aFound;
	}
	
	/**
	 * Recorded sets and program sets are paired by position, and exercises inside each pair of
	 * sets are paired the same way; each loop stops at the shorter list, so extra recorded or
	 * planned entries are skipped.
	 */
	public void updateTables(WktSession iWktSession){
		Iterator<WktSessionSet> aDataSetIterator = iWktSession.getSetList().iterator();
		Iterator<ProgramSet> aProgramSetIterator = iWktSession.getProgramData().getSets().iterator();
		WktSessionSet aWktSessionSet;
		Iterator<WktSessionWkt> aDataSetWktIterator;
		WktSessionWkt aWktSessionWkt;
		Iterator<ProgramWkt> aProgramSetWktIterator;
		ProgramWkt aProgramWkt;
		while(aDataSetIterator.hasNext()&&aProgramSetIterator.hasNext()){
			aWktSessionSet = aDataSetIterator.next();
			aDataSetWktIterator = aWktSessionSet.getWktList().iterator();
			aProgramSetWktIterator = aProgramSetIterator.next().getWktList().iterator();
			while(aDataSetWktIterator.hasNext()&&aProgramSetWktIterator.hasNext()){
				aWktSessionWkt = aDataSetWktIterator.next();
				aProgramWkt = aProgramSetWktIterator.next();
				updateTotalCount(aProgramWkt.getWktType().getGroup(), aWktSessionWkt.getCount());
				updateBestCount(aProgramWkt.getWktType().getGroup(), aWktSessionWkt.getCount());
				// Called once per exercise with the current clock, so if two exercises in one
				// session share a group and program type, the later call overwrites the earlier
				// one's count.
				setLastData(aProgramWkt.getWktType().getGroup(),iWktSession.getProgramData().getProgramType(),aWktSessionWkt.getCount(),System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Ensures the group's row exists with a zero total, then adds the count in SQL; for example, a
	 * stored total of 40 and a count of 15 leaves 55.
	 */
	void updateTotalCount(WktGroup iWktGroup,int iCount){
		try{
			if(!isEntryInTable(TABLE_COUNT, COL_COUNT_GROUP+"="+iWktGroup.getId())){
				ContentValues aValuesToInsert = new ContentValues();
				aValuesToInsert.put(COL_COUNT_GROUP, iWktGroup.getId());
				aValuesToInsert.put(COL_TOTAL_COUNT, 0);
				mSqLiteDatabase.insert(TABLE_COUNT, null, aValuesToInsert);
			}
			// The addition happens inside the UPDATE statement, so the old total never has to be
			// read back into Java first.
			String aQuery = "UPDATE "+TABLE_COUNT+" SET "+COL_TOTAL_COUNT+" = "+COL_TOTAL_COUNT+" + "+iCount+" WHERE "+COL_COUNT_GROUP+" = "+iWktGroup.getId();
			mSqLiteDatabase.execSQL(aQuery);
		}
		catch(SQLiteException e){
			throw e;
		}
	}
	
	/**
	 * Returns 0 both when the group has no row yet and when the query throws SQLiteException.
	 */
	public long getTotalCount(WktGroup iWktGroup){
		long aReturnValue = 0;
		Cursor aReturnCursor;
		try{
		aReturnCursor = mSqLiteDatabase.query(
        		TABLE_COUNT, 
        		null, 
        		COL_COUNT_GROUP+"=?", 
        		new String[] {""+iWktGroup.getId(),}, 
        		null, 
        		null, 
        		null);
		if(aReturnCursor.moveToFirst()){
			aReturnValue = aReturnCursor.getLong(aReturnCursor.getColumnIndex(COL_TOTAL_COUNT));
		}
		aReturnCursor.close();
		}
		catch(SQLiteException e){
			
		}
		
		return aReturnValue;
	}
	
	/**
	 * Keeps the highest single count per group; a new row starts at 0, so the first positive count
	 * becomes the best.
	 */
	private void updateBestCount(WktGroup iWktGroup,int iCount){
		try{
			if(!isEntryInTable(TABLE_BEST, COL_BEST_GROUP+"="+iWktGroup.getId())){
				ContentValues aValuesToInsert = new ContentValues();
				aValuesToInsert.put(COL_BEST_GROUP, iWktGroup.getId());
				aValuesToInsert.put(COL_BEST_COUNT, 0);
				mSqLiteDatabase.insert(TABLE_BEST, null, aValuesToInsert);
			}
			// The condition total < iCount makes the update a no-op unless the new count is
			// larger: with a best of 20, a count of 15 changes nothing and a count of 25 stores
			// 25.
			String aQuery = "UPDATE "+TABLE_BEST+" SET "+COL_BEST_COUNT+" = "+iCount+" WHERE "+COL_BEST_GROUP+" = "+iWktGroup.getId()+" AND "+COL_BEST_COUNT+"<"+iCount;
			mSqLiteDatabase.execSQL(aQuery);
		}
		catch(SQLiteException e){
			throw e;
		}
	}
	
	public int getBestCount(WktGroup iWktGroup){
		int aReturnValue = 0;
		Cursor aReturnCursor;
		try{
		aReturnCursor = mSqLiteDatabase.query(
        		TABLE_BEST, 
        		null, 
        		COL_BEST_GROUP+"=?", 
        		new String[] {""+iWktGroup.getId(),}, 
        		null, 
        		null, 
        		null);
		if(aReturnCursor.moveToFirst()){
			aReturnValue = aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_BEST_COUNT));
		}
		aReturnCursor.close();
		}
		catch(SQLiteException e){
			
		}
		
		return aReturnValue;
	}
	
	/**
	 * A null group or program type acts as a wildcard, and the result is null rather than an empty
	 * list when nothing matches or the query fails.
	 */
	public List<LastSessionData> getLastData(WktGroup iWktGroup, ProgramType iProgramType){
		List<LastSessionData> aReturnList = null;
		Cursor aReturnCursor;
		String groupIdString = "null";
		String programTypeString = "null";
		if(iWktGroup!=null){
			groupIdString = ""+iWktGroup.getId();
		}
		if(iProgramType!=null){
			programTypeString = ""+iProgramType.getValue();
		}
		try{
			String[] tableColumns = new String[]{COL_LAST_SESSION_TIMESTAMP,COL_LAST_SESSION_PROGRAM_TYPE,COL_LAST_SESSION_GROUP,COL_LAST_SESSION_COUNT};
			// With a null argument the text "null is null" is true, so that clause matches every
			// row; with group 3 it reads "3 is null", which is false, so GroupId must equal the
			// bound "3".
			aReturnCursor = mSqLiteDatabase.rawQuery("SELECT * from "+TABLE_LAST_SESSION+" where ( "+COL_LAST_SESSION_GROUP+"=? OR "+groupIdString+" is null ) AND ( "+COL_LAST_SESSION_PROGRAM_TYPE+"=? OR "+programTypeString+" is null) "
					, new String[]{groupIdString,programTypeString});
			LastSessionData aLastSessionData= null;
			if(aReturnCursor.moveToFirst()){
				// Sized to the cursor's row count, since every row becomes one entry.
				aReturnList = new ArrayList<LastSessionData>(aReturnCursor.getCount());
				do{
					// The program type column is narrowed to a byte before lookup, so stored
					// values must fit that range.
					aLastSessionData = new LastSessionData(aReturnCursor.getLong(aReturnCursor.getColumnIndex(COL_LAST_SESSION_TIMESTAMP)),ProgramType.getProgramType((byte)aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_LAST_SESSION_PROGRAM_TYPE))),WktGroup.getFromId(aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_LAST_SESSION_GROUP))),aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_LAST_SESSION_COUNT)));
					aReturnList.add(aLastSessionData);
				}while(aReturnCursor.moveToNext());
			}
			aReturnCursor.close();
		}
		catch(SQLiteException e){
			
		}
		return aReturnList;
	}
	
	/**
	 * Upserts the row for the group and program type pair: update when the query finds it, insert
	 * otherwise. A SQLiteException here is swallowed, so unlike the total and best writers it does
	 * not abort updateTables.
	 */
	void setLastData(WktGroup iWktGroup,ProgramType iProgramType,int iCount,long iTimestamp){
		Cursor aReturnCursor;
		try{
			aReturnCursor = mSqLiteDatabase.query(TABLE_LAST_SESSION, 
	        		null, 
	        		COL_LAST_SESSION_GROUP+"=? AND "+COL_LAST_SESSION_PROGRAM_TYPE+"=?", 
	        		new String[] {""+iWktGroup.getId(),""+iProgramType.getValue()}, 
	        		null, 
	        		null, 
	        		null);
			if(aReturnCursor.moveToFirst()){
				ContentValues aValuesToUpdate = new ContentValues();
				aValuesToUpdate.put(COL_LAST_SESSION_COUNT, iCount);
				aValuesToUpdate.put(COL_LAST_SESSION_TIMESTAMP, iTimestamp);
				mSqLiteDatabase.update(TABLE_LAST_SESSION, aValuesToUpdate, COL_LAST_SESSION_GROUP+"=? AND "+COL_LAST_SESSION_PROGRAM_TYPE+"=?", new String[]{""+iWktGroup.getId(),""+iProgramType.getValue()});
			}
			else{
				ContentValues aValuesToInsert = new ContentValues();
				aValuesToInsert.put(COL_LAST_SESSION_PROGRAM_TYPE, iProgramType.getValue());
				aValuesToInsert.put(COL_LAST_SESSION_GROUP, iWktGroup.getId());
				aValuesToInsert.put(COL_LAST_SESSION_COUNT, iCount);
				aValuesToInsert.put(COL_LAST_SESSION_TIMESTAMP, iTimestamp);
				mSqLiteDatabase.insert(TABLE_LAST_SESSION, null, aValuesToInsert);
			}
			aReturnCursor.close();
		}
		catch(SQLiteException e){
			return;
		}
			
	}
	
	/**
	 * Falls back to DEFAULT_COUNT_DOWN_WKT_COUNT when the group has no row or the query fails.
	 */
	public int getLastCount(WktGroup iWktGroup){
		int aReturnValue = WktApplicationConstants.DEFAULT_COUNT_DOWN_WKT_COUNT;
		Cursor aReturnCursor;
		try{
		aReturnCursor = mSqLiteDatabase.query(
        		TABLE_LAST_TnC, 
        		null, 
        		COL_LAST_GROUP+"=?", 
        		new String[] {""+iWktGroup.getId(),}, 
        		null, 
        		null, 
        		null);
		if(aReturnCursor.moveToFirst()){
			aReturnValue = aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_LAST_COUNT));
		}
		aReturnCursor.close();
		}
		catch(SQLiteException e){
			
		}
		
		return aReturnValue;
	}
	
	/**
	 * A missing row is first inserted with both defaults so the time column is never left empty,
	 * then only the count is overwritten.
	 */
	public void setLastCount(WktGroup iWktGroup,int iCount){
		try{
			if(!isEntryInTable(TABLE_LAST_TnC, COL_LAST_GROUP+"="+iWktGroup.getId())){
				ContentValues aValuesToInsert = new ContentValues();
				aValuesToInsert.put(COL_LAST_GROUP, iWktGroup.getId());
				aValuesToInsert.put(COL_LAST_COUNT, WktApplicationConstants.DEFAULT_COUNT_DOWN_WKT_COUNT);
				aValuesToInsert.put(COL_LAST_TIME, WktApplicationConstants.DEFAULT_TIMED_WKT_TIME);
				mSqLiteDatabase.insert(TABLE_LAST_TnC, null, aValuesToInsert);
			}
			ContentValues aValuesToUpdate = new ContentValues();
			aValuesToUpdate.put(COL_LAST_COUNT, iCount);
			mSqLiteDatabase.update(TABLE_LAST_TnC, aValuesToUpdate, COL_LAST_GROUP+" = ?",new String[]{""+iWktGroup.getId()});
		}
		catch(SQLiteException e){
			throw e;
		}
	}
	
	/**
	 * Falls back to DEFAULT_TIMED_WKT_TIME when no row exists; the value is read as an int from an
	 * INTEGER column.
	 */
	public int getLastTimeMillis(WktGroup iWktGroup){
		int aReturnValue = WktApplicationConstants.DEFAULT_TIMED_WKT_TIME;
		Cursor aReturnCursor;
		try{
		aReturnCursor = mSqLiteDatabase.query(
        		TABLE_LAST_TnC, 
        		null, 
        		COL_LAST_GROUP+"=?", 
        		new String[] {""+iWktGroup.getId(),}, 
        		null, 
        		null, 
        		null);
		if(aReturnCursor.moveToFirst()){
			aReturnValue = aReturnCursor.getInt(aReturnCursor.getColumnIndex(COL_LAST_TIME));
		}
		aReturnCursor.close();
		}
		catch(SQLiteException e){
			
		}
		
		return aReturnValue;
	}
	
	/**
	 * Mirrors setLastCount: the row is created with both defaults if needed, then only the time
	 * column changes and the stored count stays as it was.
	 */
	public void setLastTimeMillis(WktGroup iWktGroup,int iTime){
		try{
			if(!isEntryInTable(TABLE_LAST_TnC, COL_LAST_GROUP+"="+iWktGroup.getId())){
				ContentValues aValuesToInsert = new ContentValues();
				aValuesToInsert.put(COL_LAST_GROUP, iWktGroup.getId());
				aValuesToInsert.put(COL_LAST_COUNT, WktApplicationConstants.DEFAULT_COUNT_DOWN_WKT_COUNT);
				aValuesToInsert.put(COL_LAST_TIME, WktApplicationConstants.DEFAULT_TIMED_WKT_TIME);
				mSqLiteDatabase.insert(TABLE_LAST_TnC, null, aValuesToInsert);
			}
			ContentValues aValuesToUpdate = new ContentValues();
			aValuesToUpdate.put(COL_LAST_TIME, iTime);
			mSqLiteDatabase.update(TABLE_LAST_TnC, aValuesToUpdate, COL_LAST_GROUP+" = ?",new String[]{""+iWktGroup.getId()});
		}
		catch(SQLiteException e){
			throw e;
		}
	}
}
