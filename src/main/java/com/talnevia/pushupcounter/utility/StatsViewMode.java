/*
 * Chooses the stats window: aligned to a calendar period, or reaching out from the current
 * instant.
 */
package com.talnevia.pushupcounter.utility;

public enum StatsViewMode {
	
	MONTH_BEGIN,
	WEEK_BEGIN,
	DAY_BEGIN,
	MONTH_FROM_CURR,
	WEEK_FROM_CURR,
	DAY_FROM_CURR

}
