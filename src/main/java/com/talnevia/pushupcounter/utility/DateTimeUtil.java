/*
 * Turns an instant into the start or end of a stats window in the default time zone. Both methods
 * first clamp to the start or end of that day, then shift according to the mode: calendar-aligned
 * modes snap to the month or week boundary, FROM_CURR modes move a month or week away, and the DAY
 * modes keep just that day.
 */
package com.talnevia.pushupcounter.utility;

import java.util.Calendar;

public class DateTimeUtil {
	
	private static final String CLASS = "DateTimeUtil"; 
	
	/**
	 * Traced: Wednesday the 15th at 14:30 with MONTH_FROM_CURR gives the 15th of the previous
	 * month at 00:00; with WEEK_BEGIN it gives the Sunday before (DAY_OF_WEEK 1 is
	 * Calendar.SUNDAY) at 00:00.
	 */
	public static long getBeginTimeLimit( final long timestamp, final StatsViewMode viewMode  ){
		
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		
		calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    if( viewMode == StatsViewMode.MONTH_BEGIN ){
	    	calendar.set(Calendar.DAY_OF_MONTH, 1);	 
	    }else if( viewMode == StatsViewMode.WEEK_BEGIN ){
	    	calendar.set(Calendar.DAY_OF_WEEK, 1);
	    }else if( viewMode == StatsViewMode.MONTH_FROM_CURR ){
	    	calendar.add(Calendar.MONTH, -1);
	    }else if( viewMode == StatsViewMode.WEEK_FROM_CURR ){
	    	calendar.add(Calendar.WEEK_OF_YEAR, -1);
	    }
	    
		return calendar.getTimeInMillis();
	}
	
	/**
	 * MONTH_BEGIN ends on the month's real last day, for example the 29th in a leap-year February;
	 * WEEK_BEGIN ends on Saturday (7). FROM_CURR modes end a month or week after the instant, so
	 * together with the begin limit they span twice that period around it.
	 */
	public static long getEndTimeLimit( final long timestamp, StatsViewMode viewMode ){
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		
		calendar.set(Calendar.HOUR_OF_DAY, 23);
	    calendar.set(Calendar.MINUTE, 59);
	    calendar.set(Calendar.SECOND, 59);
	    calendar.set(Calendar.MILLISECOND, 999);
	    if( viewMode == StatsViewMode.MONTH_BEGIN ){
	    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));	 
	    }else if( viewMode == StatsViewMode.WEEK_BEGIN ){
	    	calendar.set(Calendar.DAY_OF_WEEK, 7);
	    }else if( viewMode == StatsViewMode.MONTH_FROM_CURR ){
	    	calendar.add(Calendar.MONTH, 1);
	    }else if( viewMode == StatsViewMode.WEEK_FROM_CURR ){
	    	calendar.add(Calendar.WEEK_OF_YEAR, 1);
	    }
	    
		return calendar.getTimeInMillis();
	}
}
