/*
 * Counts consecutive taps on one view, where each tap must land within 800 ms of the previous one.
 * A single shared instance holds the last view, time and count between calls.
 */
package com.talnevia.pushupcounter.utility;

import android.view.View;

public class DoubleTap{
	private static final int TIME_GAP_MILLIS = 800;
	private int tapCount=0;
	private View tapView=null;
	private long mTimeStamp;	
	private static DoubleTap doubleTap=null;
			
	private DoubleTap(){}
			
	public static DoubleTap getInstance(){
		if( doubleTap==null )
				doubleTap = new DoubleTap(); 
		return doubleTap;
	}
	
	/**
	 * Traced: taps at 0 and 500 ms on the same view return 1 then 2; a third tap at 1400 ms
	 * returns 1 because the gap is 900 ms. A different view also restarts at 1.
	 */
	public int getAndSetTapCount( final View iTapView ){
		final long aTime = System.currentTimeMillis();
		if( (aTime - mTimeStamp) <= TIME_GAP_MILLIS && iTapView == tapView )
			tapCount++;
		else{
			tapCount = 1;
			tapView = iTapView;
		}
		mTimeStamp = aTime;
		return tapCount;
	}
	
	/**
	 * The timestamp is kept, but the next tap still returns 1 because no view matches null.
	 */
	public void reset(){
		tapCount = 0;
		tapView = null;
	}
	
	public void garbgeCollect(){
		doubleTap = null;
	}
}
