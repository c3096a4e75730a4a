/*
 * Reports whether the device can count reps for a workout group; only PUSHUP is supported, and
 * only where a proximity sensor is present, otherwise false.
 */
package com.talnevia.pushupcounter.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talnevia.pushupcounter.data.WktGroup;

public class WktSensorManager {

	/**
	 * Fetched from the first context passed in and reused on every later call.
	 */
	public static PackageManager mPackageManager;
		
	public static final boolean isSensorAvailable( final Context iContext, final WktGroup iWktGroup ){
		
		boolean result = false;
		
		if( mPackageManager == null ){
			mPackageManager = iContext.getPackageManager();
		}
		
		if( iWktGroup == WktGroup.PUSHUP ) {
			result = mPackageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
		}	
		return result;
	}
}
