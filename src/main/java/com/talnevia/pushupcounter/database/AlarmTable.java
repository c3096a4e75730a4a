package com.talnevia.pushupcounter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talnevia.pushupcounter.reminder.AlarmData;
import com.talnevia.pushupcounter.reminder.IAlarmData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton class handles the table for AlarmData objects
 */
public class AlarmTable {

	/**
	 * One instance is shared by all callers through getInstance. Every method works on the single
	 * database handle that was taken when that instance was built.
	 */
	private static final String CLASS = "AlarmTable";

	// entry count restriction largest value integer can have
	public static final int MAX_ALARMS = Integer.MAX_VALUE;

	// table name and the columns
	public static final String TABLE_NAME = "table_alarms";
	public static final String COL_ID = "ID";
	public static final String COL_TIME = "TIME";	
	public static final String COL_REPEAT_DAY = "REPEAT_DAY";
	public static final String COL_VOLUME = "VOLUME";
	public static final String COL_ACTIVE = "ACTIVE";
	public static final String COL_VIBRATE = "VIBRATE";
	public static final String COL_NOTIFICATION_ONLY = "NOTIF";
	public static final String COL_TONE_TITLE = "T_TITLE";
	public static final String COL_TONE_URI = "T_URI";
	public static final String COL_LABEL = "LABEL";
	public static final String COL_RING_TIME = "RINGTIME";
	
	// create string
	public static final String CREATE_STRING = 
		"CREATE TABLE " + TABLE_NAME + "(" 
		+ COL_ID + " INTEGER PRIMARY KEY, "
		+ COL_TIME + " INTEGER, "		
		+ COL_REPEAT_DAY + " INTEGER, "
		+ COL_VOLUME + " INTEGER, "
		+ COL_ACTIVE + " INTEGER, "
		+ COL_VIBRATE + " INTEGER, "
		+ COL_NOTIFICATION_ONLY + " INTEGER, "
		+ COL_TONE_TITLE + " TEXT, "
		+ COL_TONE_URI + " TEXT, "
		+ COL_LABEL + " TEXT, "
		+ COL_RING_TIME + " INTEGER "
		+ ");";
	
	// singleton instance
	private static AlarmTable mInstance;
	
	// database object
	private SQLiteDatabase mDbInstance;
	
	// non public constructor for singleton implementation
	private AlarmTable() {
		
		// The handle is fetched once here. Later calls keep using the handle PushupDB returned on
		// the first getInstance call.
		mDbInstance = PushupDB.getInstance().getDatabaseInstance();
	}
	
	
	
	// returns the only instance of AlarmTable
	public static AlarmTable getInstance()
	{
		// The instance is created on the first call, and every later call returns that same
		// object.
		if(mInstance == null)
			mInstance = new AlarmTable();
		
		return mInstance;
	}
	
	
	
	/**
	 * adds data to table
	 *
	 * method returns the supplied IAlarmData object
	 * returned object would contain the ID assigned to alarm
	 *
	 * @return IAlarmData
	 * @throws Exception
	 */
	public IAlarmData addAlarm(IAlarmData iAlarm) throws Exception
	{
		// check parameter
		if(iAlarm == null)
			throw new NullPointerException();
		
		// Stays 0 if the MAX query returns no row, so the first alarm can get ID 0.
		int aId = 0;
		Cursor aReturnCursor = null;
		
		try
		{	
			// get max ID value from table
			String aRawQueryString = "SELECT MAX(" + COL_ID + ") FROM " +
			 	TABLE_NAME + ";";
			
			aReturnCursor = mDbInstance.rawQuery(aRawQueryString, null);
			
			if(aReturnCursor.moveToFirst())
			{
				aId = aReturnCursor.getInt(0);
				// A new ID is one past the current maximum. With IDs 3 and 7 stored, the new alarm
				// gets 8.
				aId++;
				
				// check if id has reached entry count restriction
				if(aId == MAX_ALARMS)
				{
					// let see, if other values are there
					aId = 0;
					
					// run a loop till we either get a non existent ID value or reach
					// MAX_ALARMS
					while(true)
					{
						// check for every integer if it is available as ID
						aRawQueryString = "SELECT * FROM " + TABLE_NAME + " WHERE " + 
							COL_ID + " = " + aId + ";";
						
						aReturnCursor = mDbInstance.rawQuery(aRawQueryString, null);
						
						if(aReturnCursor.moveToFirst())
						{
							aId++;
							
							// Reached only when every ID from 0 to MAX_ALARMS - 1 is in use.
							if(aId == MAX_ALARMS)
							{
								throw new Exception(CLASS + ": exceeded max alarm count");
							}
						}
						else
							break;
					}// end while
				}// end "if aId exceeds MAX_ALARMS
			}
			
			aReturnCursor.close();
		}
		catch(SQLiteException ex)
		{
    		// throw the exception (error)
    		throw ex;
		}
		
		// setId changes the caller's object before the insert. The object returned is the same
		// instance that was passed in.
		try
		{
            // set the ID for alarm
            iAlarm.setId(aId);

            // prepare ContentValues objects with values of alarm
            //
            ContentValues aTableRow = new ContentValues();
            aTableRow.put(COL_ID, iAlarm.getId());
            aTableRow.put(COL_TIME, iAlarm.getTime());
            aTableRow.put(COL_VOLUME, iAlarm.getVolumeLevel());
            // Ring time is kept only for active alarms, and inactive rows always store 0.
            // setInActive keeps this rule too.
            aTableRow.put(COL_RING_TIME, iAlarm.isActive() ? iAlarm.getRingTime(): 0);
            aTableRow.put(COL_REPEAT_DAY, iAlarm.getRepeatDay());
            aTableRow.put(COL_ACTIVE, iAlarm.isActive() ? 1 : 0);
            // A null tone URI or tone title is stored as an empty string. The label is stored as
            // given.
            aTableRow.put(COL_TONE_URI, iAlarm.getToneUri() == null ? "" : 
                iAlarm.getToneUri());
            aTableRow.put(COL_TONE_TITLE, iAlarm.getToneTitle() == null ?
                "" : iAlarm.getToneTitle());
            aTableRow.put(COL_VIBRATE, iAlarm.isVibrate() ? 1 : 0);
            aTableRow.put(COL_NOTIFICATION_ONLY, iAlarm.isNotificationOnly() 
                ? 1 : 0);
            aTableRow.put(COL_LABEL, iAlarm.getAlarmLabel());
            
            mDbInstance.insert(TABLE_NAME, null, aTableRow);
            
			// return the iAlarm instance
			return iAlarm;
		}
		catch(SQLiteException ex)
		{
			// throw the exception
			throw ex;
		}
	}
	
	
	
	/**
	 * updates a alarm record
	 *
	 * @return update count
	 */
	public int updateAlarm(IAlarmData iAlarm)
	{
	    int aUpdateCount = 0;
		
		// IDs below 0 change nothing and return 0. Only SQLiteException is rethrown; any other
		// exception, such as one from a null iAlarm, is swallowed and 0 is returned.
		try
		{
		    // check if supplied alarm is valid
	        if( -1 < iAlarm.getId() )
	        {
                // update values
	            ContentValues aTableRow = new ContentValues();
	            aTableRow.put(COL_TIME, iAlarm.getTime());
	            aTableRow.put(COL_VOLUME, iAlarm.getVolumeLevel());
	            aTableRow.put(COL_RING_TIME, iAlarm.isActive() ? iAlarm.getRingTime(): 0);
	            aTableRow.put(COL_REPEAT_DAY, iAlarm.getRepeatDay());
	            aTableRow.put(COL_ACTIVE, iAlarm.isActive() ? 1 : 0);
	            aTableRow.put(COL_TONE_URI, iAlarm.getToneUri() == null ? "" : 
	                iAlarm.getToneUri());
	            aTableRow.put(COL_TONE_TITLE, iAlarm.getToneTitle() == null ?
	                "" : iAlarm.getToneTitle());
	            aTableRow.put(COL_VIBRATE, iAlarm.isVibrate() ? 1 : 0);
	            aTableRow.put(COL_NOTIFICATION_ONLY, iAlarm.isNotificationOnly() 
	                ? 1 : 0);
	            aTableRow.put(COL_LABEL, iAlarm.getAlarmLabel());
	            
	            // Returns the number of rows changed, which is 0 when no row has this ID.
	            aUpdateCount = mDbInstance.update(TABLE_NAME, aTableRow, COL_ID+"="+iAlarm.getId(), null);
	        }
		}
		catch(SQLiteException e)
		{
		    // throw the exception
		    throw e;
		}
		catch(Exception e){}
		
		return aUpdateCount;
	}
	
	
	
	/**
	 * deactivates the alarm
	 *
	 * @param int alarm id
	 */
	public void setInActive(int iAlarmId)
	{
		try
		{
			ContentValues aUpdateValues = new ContentValues();
			aUpdateValues.put(COL_ACTIVE, 0);
            // Ring time is cleared together with the active flag, so the row matches what addAlarm
            // and updateAlarm store for inactive alarms.
            aUpdateValues.put(COL_RING_TIME, 0);
			
			mDbInstance.update(TABLE_NAME, aUpdateValues, 
				COL_ID + "=" + iAlarmId, null);
		}
		catch(SQLiteException e)
		{
		    // throw the exception
		    throw e;
		}
	}

    /**
     * Changes only the ring time. The active flag is neither checked nor changed.
     */
    public void setRingTime(int iAlarmId, long iRingTime)
    {
        try
        {
            ContentValues aUpdateValues = new ContentValues();
            aUpdateValues.put(COL_RING_TIME, iRingTime);
            
            mDbInstance.update(TABLE_NAME, aUpdateValues, 
                COL_ID + "=" + iAlarmId, null);
        }
        catch(SQLiteException e)
        {
            // throw the exception
            throw e;
        }
    }

	
	
	/**
	 * returns a list of alarms
	 *
	 * if parameter iRecordCriteria is true
	 * active alarm are returned
	 * else all alarms are returned
	 *
	 * @param boolean record return criteria
	 *
	 * @return List<IAlarmData>
	 */
	public List<IAlarmData> getRecordList(boolean iRecordCriteria)
	{
		// used for return value
		List<IAlarmData> aAlarmList = new ArrayList<IAlarmData>();
		
		// cursor for data cover object
		Cursor aReturnCursor = null;
		
		// On an SQLiteException the list is returned as far as it was filled, possibly empty, and
		// nothing is thrown.
		try
		{
			// used to hold the queries
			String aRawQueryString = "SELECT * FROM " + TABLE_NAME + " WHERE " +
				COL_ACTIVE + "=1 ;"; // only active
			
			String aRawQueryString2 = "SELECT * FROM " + TABLE_NAME + " ;"; // all
			
			// cursor to get value returned by query
			if(iRecordCriteria)
			{
				aReturnCursor = mDbInstance.rawQuery(aRawQueryString, null);
			}
			else
			{
				aReturnCursor = mDbInstance.rawQuery(aRawQueryString2, null);
			} // end else		
			
			if(aReturnCursor.moveToFirst())
			{
				do
				{
					// get the object
					IAlarmData aAlarm = getAlarmObject(aReturnCursor);
					
					// add the alarm to list
					aAlarmList.add(aAlarm);
					
				}while(aReturnCursor.moveToNext());
			}			
			
			// close the cursor
			aReturnCursor.close();
		}
		catch(SQLiteException e)
		{
		    // do not throw exception here
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
		
		// sort the list
		Collections.sort(aAlarmList);
		
		// return the list
		return aAlarmList;
	}
	
	
	
	/**
	 * returns the alarm defined by Id
	 *
	 * @return IAlarmData
	 */
	public IAlarmData getRecord(int iAlarmId)
	{
		// used for return value
		IAlarmData aAlarm = null;
		
		// cursor for data cover object
		Cursor aReturnCursor = null;
		
		try
		{
			// the query
			aReturnCursor = mDbInstance.query(
	        		TABLE_NAME, 
	        		null, 
	        		COL_ID + "=?", 
	        		new String[] {""+iAlarmId,}, 
	        		null, 
	        		null, 
	        		null);
			
			// With no matching row, null is returned.
			if(aReturnCursor.moveToFirst())
			{
				// get the object
				aAlarm = getAlarmObject(aReturnCursor);
			}			
			
			// close the cursor
			aReturnCursor.close();
		}
		catch(SQLiteException e)
		{
		    // throw the exception
		    throw e;
		}
		
		// return the alarm
		return aAlarm;
	}
	
	
	
	/**
	 * deletes a alarm defined by alarm Id
	 *
	 * @return void
	 */
	public void deleteAlarm(int iAlarmId)
	{
		try
		{
			// Deleting an ID that has no row changes nothing.
			mDbInstance.delete(TABLE_NAME, COL_ID + "=?", 
	    		new String[] {""+iAlarmId,});
		}
		catch(SQLiteException e)
		{
		    // throw the exception
		    throw e;
		}
	}
	
	
	
	/**
	 * returns the count of active alarms
	 *
	 * @return long (number of active alarms)
	 */
	public long getActiveAlarmCount()
	{
		// return count of alarm
		long aCount = 0;
		
		// cursor for data cover object
		Cursor aReturnCursor = null;
		
		// the query
		String aRawQueryString = "SELECT count(*) FROM " + TABLE_NAME +
			" WHERE " + COL_ACTIVE + " = 1";
		
		aReturnCursor = mDbInstance.rawQuery(aRawQueryString, null);		
		
		if(aReturnCursor.moveToFirst())
		{
		    // There is no alias, so the result column is named after the expression text
		    // "count(*)".
		    aCount = 
		        aReturnCursor.getLong(aReturnCursor.getColumnIndex("count(*)"));
		}
		
		// close the cursor
		aReturnCursor.close();
		
		// return the count
		return aCount;
	}
	
	
	
	/**
	 * deletes all the data from the alarm table
	 *
	 * @return void	 
	 */
	public void flushAlarmTable()
	{
		// Removes every row but keeps the table.
		mDbInstance.delete(TABLE_NAME, null, null);
	}
	
	
	// parses the Cursor object returned and returns a AlarmData object
	private IAlarmData getAlarmObject(Cursor iCursor)
	{		
		// parse the object and return
		AlarmData aAlarm = new AlarmData(
				iCursor.getInt(iCursor.getColumnIndex(COL_ID)),
				iCursor.getInt(iCursor.getColumnIndex(COL_TIME)),				
				iCursor.getInt(iCursor.getColumnIndex(COL_REPEAT_DAY)),
				iCursor.getInt(iCursor.getColumnIndex(COL_VOLUME)),
                iCursor.getLong(iCursor.getColumnIndex(COL_RING_TIME)),
				iCursor.getInt(iCursor.getColumnIndex(COL_ACTIVE)) != 0,
				iCursor.getInt(iCursor.getColumnIndex(COL_VIBRATE)) != 0,
				iCursor.getInt(iCursor.getColumnIndex(COL_NOTIFICATION_ONLY)) != 0,
				iCursor.getString(iCursor.getColumnIndex(COL_TONE_TITLE)),
				iCursor.getString(iCursor.getColumnIndex(COL_TONE_URI)),
				iCursor.getString(iCursor.getColumnIndex(COL_LABEL)));
		
		// Any nonzero flag value reads as true. The argument order above must match the parameter
		// order of the AlarmData constructor.
		return aAlarm;
	}
}
