/*
 * Builds display text for times: relative ages, minutes since midnight, millisecond timestamps,
 * durations, dates and day names. The 12- or 24-hour choice comes from WktPreferences on each
 * call. The instance methods share one Calendar, setting it before each read, so no value carries
 * over from one call to the next. Suffixes are the constants am and pm, and month and day names
 * are always in English.
 */
package com.talnevia.pushupcounter.utility;

import com.talnevia.pushupcounter.WktPreferences;

import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {
	
	public static final String am = "a.m.";
	public static final String pm = "p.m.";
	
	private static TimeFormatter mInstance;
	private Calendar mCalendar = Calendar.getInstance();
	private WktPreferences mPreferenceManager = WktPreferences.getInstance();
	
	private TimeFormatter() {}
	
	public static TimeFormatter getInstance(){
		if( mInstance == null ){
			mInstance = new TimeFormatter();
		}
		return mInstance;
	}
	
	/**
	 * Traced: 45 s gives "45sec ago", 7200 s gives "2hrs ago", 90000 s gives "1day ago"; a value
	 * of 0 means never started. Weeks are 7 days, months are 30 days, and from 365 days on the
	 * text is fixed.
	 */
	public static String getLastActiveTimeString( final long lastActiveTime ){
		final String LASTACTIVE = "Not Started";
		
		String result = LASTACTIVE;
		String aSecDiffStr = "";
		long aSecDiffL = 0;
		if( lastActiveTime != 0 ){
			final long aSecDiff =  (System.currentTimeMillis() - lastActiveTime) / 1000 ;
			if( aSecDiff < 60 ){
				aSecDiffL = aSecDiff;
				aSecDiffStr = "sec";
			}
			else if( aSecDiff < 3600 ){
				aSecDiffL = aSecDiff/60;
				aSecDiffStr = "min";
			}
			else if( aSecDiff < 86400 ){
				aSecDiffL = aSecDiff/3600;
				aSecDiffStr = "hr";
			}
			else if( aSecDiff < 604800 ){
				aSecDiffL = aSecDiff/86400;
				aSecDiffStr = "day";
			}
			else if( aSecDiff < 2592000 ){
				aSecDiffL = aSecDiff/604800;
				aSecDiffStr = "week";
			}
			else if( aSecDiff < 31536000 ){
				aSecDiffL = aSecDiff/2592000;
				aSecDiffStr = "month";				
			}
			
			// Plural only above 1, so 1 gives "1min", while 0 keeps the singular form.
			if( aSecDiffL > 1 ) aSecDiffStr = aSecDiffStr + "s";
			result = aSecDiffL + aSecDiffStr + " ago";
			if( aSecDiff >= 31536000 ){
				result = "More than a year ago";
			}
		}
    	return result;		
	}
	
	/**
	 * 720 minutes is noon; an empty string is returned in 24-hour mode.
	 */
	public String getTimeStdFromMinutes( int iMinutes ){
		String result = "";
		
		if( !WktPreferences.getInstance().is24HrsFormat() ){
			if(iMinutes >= 720 ){ //12*60 shift to afternoon						
				result = pm;  
			}else{
				result = am;
			}
		}
		return result;
	}
	
	/**
	 * Traced: 810 minutes gives "13:30" in 24-hour mode and "01:30" in 12-hour mode.
	 */
	public String getFormattedHrsMinsFromMinutes( int iMinutes ){
		return String.format("%02d:%02d", getHrsFromMinutes(iMinutes), getMinFormMinutes(iMinutes));		
	}

	public String getFormattedHrsFromMinutes( int iMinutes ){
		return String.format("%02d", getHrsFromMinutes(iMinutes));
	}
	
	public String getFormattedMinsFromMinutes( int iMinutes ){
		return String.format("%02d", getMinFormMinutes(iMinutes));
	}
	
	public String getTimeStringFromMillis( final long timeInMillis ){
		String nStr="";
		mCalendar.setTimeInMillis(timeInMillis);
		if( mPreferenceManager.is24HrsFormat() ){			
			nStr += "" + mCalendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", mCalendar.get(Calendar.MINUTE));
		}else{
			// Calendar.HOUR runs 0–11, so midnight and noon are shown as 12; for example 00:05
			// becomes "12:05 a.m.".
			nStr += "" + ((mCalendar.get(Calendar.HOUR) == 0) ? 12 : mCalendar.get(Calendar.HOUR)) + ":" + 
					String.format("%02d", mCalendar.get(Calendar.MINUTE)) + " " + ((mCalendar.get(Calendar.AM_PM) == 0) ? am : pm);
		}
		
		return nStr; 
	}
	
	public String getFormattedHrsMinsFromMillis( final long millis ){
		String nStr = "";
		mCalendar.setTimeInMillis(millis);
		
		if( mPreferenceManager.is24HrsFormat() ){
			nStr = mCalendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", mCalendar.get(Calendar.MINUTE));
		}
		else
			nStr = "" + ((mCalendar.get(Calendar.HOUR) == 0) ? 12 : mCalendar.get(Calendar.HOUR)) + ":" + 
					String.format("%02d", mCalendar.get(Calendar.MINUTE));
		
		return nStr;		
	}
	
	/**
	 * Returns an empty string in 24-hour mode, so it can be appended to
	 * getFormattedHrsMinsFromMillis in either mode.
	 */
	public String getTimeStdFromMillis( final long iMillis ){
		String result = "";
		if( !mPreferenceManager.is24HrsFormat() ){
			mCalendar.setTimeInMillis(iMillis);
			result = mCalendar.get(Calendar.AM_PM) == 0 ? am : pm; 
		}
		return result;		
	}
	
	public String getTimeStringFromMinutes(int minutes){
		String nStr="";
		if( WktPreferences.getInstance().is24HrsFormat() ){			
			nStr += "" + String.format("%02d", minutes/60) + ":" + String.format("%02d", minutes%60); 
		}else{
			// Traced in 12-hour mode: 45 gives "12:45a.m.", 735 becomes p.m. with 15 left and
			// gives "12:15p.m.", and 780 gives "1:00p.m."; the suffix has no space before it.
			if(minutes >= 720 ){ //12*60 shift to afternoon						
				nStr = pm;  
				minutes -= 720;
			}else{
				nStr = am;
			}
			if( minutes < 60 ){ 
				nStr = "12:" + (String.format("%02d", minutes%60)) + nStr;				
			}else{
				nStr = "" + (minutes/60 == 0 ? 12 : minutes/60) + ":" + (String.format("%02d", minutes%60)) + nStr; 
			}							
		}
		
		return nStr;
	}
	
	/**
	 * Hours appear from 3600 s on, e.g. 3725000 ms gives "1h 02m 05s". Shorter spans pad
	 * minutes with a space, e.g. 65000 ms gives " 1m 05s".
	 */
	public String getHHMMSSfromMillis(final long millis){
		String format;
		// Integer division drops partial seconds, and hours are not wrapped, so 90000000 ms gives
		// "25h 00m 00s".
		final long seconds = millis/1000;
		
		if(seconds >= 3600){	//if no. of seconds is at least one hour			
			format = String.format("%dh %02dm %02ds", seconds/3600, (seconds/60)%60 , seconds%60);
		}
		else{
			format = String.format("%2dm %02ds", (seconds/60)%60 , seconds%60);
		}
		return format;		
	}
	
	/**
	 * Traced: 22 March with short month and suffix gives "22nd Mar"; 11, 12 and 13 take the
	 * default "th".
	 */
	public String getDayMonth( final long timeInMillis, boolean iMonthFmtShort, boolean iSuffix ) {		
		String nStr="";
		mCalendar.setTimeInMillis(timeInMillis);		
	
		nStr += mCalendar.get(Calendar.DAY_OF_MONTH );
		if( iSuffix ){
			switch (mCalendar.get(Calendar.DAY_OF_MONTH )) {
				case 1:
				case 21:
				case 31: 
					nStr += "st"; break;
				case 2:
				case 22: 
					nStr += "nd"; break;
				case 3:
				case 23: 
					nStr += "rd"; break;  
				default: 
					nStr += "th"; break;  			
			}		
		}		
		nStr += " " + mCalendar.getDisplayName(Calendar.MONTH, (iMonthFmtShort? Calendar.SHORT : Calendar.LONG), Locale.US);
		return nStr;
	}
	
	public String getDayName( final long timeInMillis ){
		String nStr = "";
		mCalendar.setTimeInMillis(timeInMillis);
		
		switch (mCalendar.get( Calendar.DAY_OF_WEEK )) {						
			case Calendar.SUNDAY:
				nStr = nStr + "Sunday"; break;
			case Calendar.MONDAY:
				nStr = nStr + "Monday"; break;
			case Calendar.TUESDAY:
				nStr = nStr + "Tuesday"; break;
			case Calendar.WEDNESDAY:
				nStr = nStr + "Wednesday"; break;
			case Calendar.THURSDAY:
				nStr = nStr + "Thursday"; break;
			case Calendar.FRIDAY:
				nStr = nStr + "Friday"; break;
			case Calendar.SATURDAY:
				nStr = nStr + "Saturday"; break;
			default: 
				break;			
		}		
		return nStr;		
	}
	
	/**
	 * In 12-hour mode, hour 0 and hour 12 both map to 12 and 13 maps to 1.
	 */
	private int getHrsFromMinutes( int iMinutes ){
		
		int result = iMinutes / 60;
		
		if( !WktPreferences.getInstance().is24HrsFormat() ){
			result = (result % 12 == 0) ? 12 : result % 12;
		}
		return result;
	}
		
	private int getMinFormMinutes( int iMinutes ){	
		return iMinutes % 60;		
	}
}
