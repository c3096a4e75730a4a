/*
 * Worker thread that calls onTick once per update interval with the scheduled elapsed milliseconds
 * since start, and calls onStopTimer when it ends by duration, stop or pause.
 */
package com.talnevia.pushupcounter.utility;

public class WktTimer extends Thread{
	private int mDuration;
	private long mBeginTime;	
	private int mUpdateTime;
	private int sleepTime;
	private volatile boolean stopFlag;
	private long prevTime;	
	private ITimerListener mListener; 
	
	/**
	 * A duration of 0 means the timer runs for Integer.MAX_VALUE milliseconds.
	 */
	public WktTimer( ITimerListener iListener, final int iUpdateTimeMillis, final int iDurationMillis ){
		mListener = iListener;
		if( iDurationMillis == 0 )
			mDuration = Integer.MAX_VALUE;
		else
			mDuration = iDurationMillis;
		mUpdateTime = iUpdateTimeMillis;
	}		
	
	@Override
	public void run(){
		try{
			while(!stopFlag){ 
				if( sleepTime > 0 ) {
					sleep( sleepTime );
				}				
				prevTime += mUpdateTime;
				mListener.onTick((int)(prevTime - mBeginTime));	
				// Checked after the tick, so with a 1000 ms interval and 3000 ms duration the
				// ticks are 1000, 2000, 3000 and 4000 before it stops.
				if( prevTime > mBeginTime + mDuration){						
					stopTime();
					break;
				}
				// Corrects drift: if this point is reached 30 ms after the scheduled time, the
				// next sleep is 970 ms; a negative result skips the sleep.
				sleepTime = mUpdateTime + (int)(prevTime - System.currentTimeMillis());	
			}
		}catch(InterruptedException e){
		}
		mListener.onStopTimer();
	}
	
	@Override
	public void start(){
		stopFlag = false;
		prevTime = System.currentTimeMillis();
		mBeginTime = prevTime;
		sleepTime = mUpdateTime;
		super.start();
	}

	/**
	 * Does not interrupt, so the loop ends after its current sleep; the remaining duration is
	 * reduced by the time elapsed.
	 */
	public void pauseTime(){	
		sleepTime = mUpdateTime;
		stopFlag = true;		
		prevTime = System.currentTimeMillis();
		mDuration = mDuration - (int)(prevTime - mBeginTime);
	}

	/**
	 * The interrupt wakes a sleeping run loop, whose caught exception still leads to onStopTimer.
	 */
	public void stopTime(){
		if( !stopFlag ){
			stopFlag = true;
			this.interrupt();
		}
	}	
	
	public interface ITimerListener{
		public void onTick(int iTime);
		public void onStopTimer();
	}	
}
