/*
 * Runs one workout session as an Android service that moves through ServiceState. onStartCommand
 * builds the data handler, the notification and, if the preference allows, a sensor counter. A
 * later bindActivity starts the countdown thread, which then unpauses the handler so counting
 * begins. Callbacks from the data handler are relayed to the bound fragment and the notification,
 * and completion saves the session and stops the service. Unbinding puts the service in the
 * foreground with its notification, and binding again takes it out.
 */
package com.talnevia.pushupcounter.workout;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.WktNotficationManager;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.counters.CounterFactory;
import com.talnevia.pushupcounter.counters.IAWktCounter;
import com.talnevia.pushupcounter.counters.InputType;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;
import com.talnevia.pushupcounter.fragments.IWktFragmentFunctions;
import com.talnevia.pushupcounter.interfaces.IWktCountListener;
import com.talnevia.pushupcounter.interfaces.IWktServiceFunctions;
import com.talnevia.pushupcounter.reminder.AlarmRingService;
import com.talnevia.pushupcounter.utility.AudioAndFeedback;
import com.talnevia.pushupcounter.utility.Serializer;
import com.talnevia.pushupcounter.utility.TimeFormatter;
import com.talnevia.pushupcounter.wkt_data_handler.IAWktDataHandler;
import com.talnevia.pushupcounter.wkt_data_handler.IWktDataHandlerReceiver;
import com.talnevia.pushupcounter.wkt_data_handler.WktDataHandlerFactory;

public class WktService extends Service implements IWktCountListener
{
	private final static String CLASS= "WktService";

	/**
	 * States run CREATED (constructor), STARTED (onStartCommand), COUTDOWN (countdown thread),
	 * RUNNING or PAUSED (setWktPause), REST (between sets, from handler callbacks) and STOPPED
	 * (onDestroy).
	 */
	public static enum ServiceState{STATE_CREATED, STATE_STARTED, STATE_COUTDOWN, STATE_RUNNING, STATE_PAUSED, STATE_REST, STATE_STOPPED};
	private ServiceState mState;
	public static final String STATE_DATA1= "D1";
	public static final String STATE_DATA2= "D2";
	/**
	 * Extra data sent with mState to a newly bound fragment through updateState. Only REST sets
	 * it, to the total rest millis under STATE_DATA1; every other state passes null.
	 */
	private Bundle mStateBundle;

	/** interface for clients: call-back for send messages to client app**/
	private IWktFragmentFunctions mWktActivityFunctions;

	private WktNotficationManager mWktNotification;
	private WktSessionWithExtras mWktSessionWithExtraData;

	private IAWktDataHandler mWktDataHandler;
	private IAWktCounter wktCounter;

	private CountDownThread mCountDownThread;
	private WktServiceFunctionsBinder mWktServiceBinder= new WktServiceFunctionsBinder();

	/**Binder the Service functionality provider to Activity**/
	public class WktServiceFunctionsBinder extends Binder implements IWktServiceFunctions
	{
		/**
		 * Like most binder methods, this needs onStartCommand to have run first, because
		 * mWktDataHandler is only created there.
		 */
		public void stop(){mWktDataHandler.stop();}
		public boolean isWktPaused(){return mState==ServiceState.STATE_PAUSED;}
		public void setWktPaused(boolean iPause){setWktPause(iPause);}
		public void createNewSet(){}
		public void increaseCount(){WktService.this.increaseCount();}
		public void enableFeature(String feature, boolean state){}
		public WktSessionWithExtras getData(){
			// Refreshes the cached session copy on each call, and gives null before the service
			// has been started.
			mWktSessionWithExtraData=(mWktDataHandler!=null)?mWktDataHandler.getData():null;
			return mWktSessionWithExtraData;}
		public void bindActivity(IWktFragmentFunctions iWktFragmentFunctions) {
			mWktActivityFunctions = iWktFragmentFunctions;
			// The current state goes to the fragment first so it can rebuild its view.
			// startCountDown then does nothing unless the session is still STARTED, so binding
			// again mid-workout does not restart the countdown.
			mWktActivityFunctions.updateState(mState, mStateBundle);
			startCountDown();
		}
		/**
		 * True once onStartCommand has run, including after STOPPED.
		 */
		public boolean isWktStarted(){return mState!=ServiceState.STATE_CREATED;}
		public int getCount() {return mWktDataHandler.getCount();}
		public int getDuration() {	return mWktDataHandler.getDuration();}
		@Override
		public void stopCountDown() {
			if(mCountDownThread!=null && mCountDownThread.isAlive())
				mCountDownThread.interrupt();
		}
	}


	/** Set the Service Initial State **/
	public WktService()
	{
		super();
		setState(ServiceState.STATE_CREATED, null);
	}

	/** Bind the Service while initial start **/
	@Override
	public IBinder onBind(Intent arg0){
		stopForeground(true);//TODO: Check this stopforground is req. or not
		return mWktServiceBinder;
	}

	/** Bind the Service after receiver stop**/
	@Override
	public void onRebind(Intent arg1){
		stopForeground(true);
		if(mWktNotification!=null)
			mWktNotification.cancelWktNotification();
	}
	/** Unbind the connected service to client app**/
	@Override
	public boolean onUnbind(Intent arg0){
		// Dropping the fragment reference stops UI callbacks. Going to the foreground with the
		// workout notification keeps the session visible with no UI bound. Returning true makes
		// the system call onRebind on the next bind.
		mWktActivityFunctions=null;
		if(mWktNotification!=null)
			startForeground(WktNotficationManager.WKT_NOTIFICATION_ID, mWktNotification.getWktNotification());
		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)  {
		super.onStartCommand(intent, flags, startId);
		// Also tells the application that a session is running, which onDestroy resets.
		setState(ServiceState.STATE_STARTED, null);
		((ApplicationBase)getApplication()).setServiceRunning(true);

		// A sensor counter is made only when sensor input is enabled for the current workout's
		// counter type. Otherwise reps arrive only through the binder's increaseCount.
		if(WktPreferences.getInstance().isSensorEnabled(this, InputType.SENSOR, ((ApplicationBase)getApplication()).getWktInfo().getCurrentWkt().getWktType().getWktCounterType()))
			wktCounter = CounterFactory.getCounter(this, this, ((ApplicationBase)getApplication()).getWktInfo().getCurrentWkt().getWktType().getWktCounterType());

		// The handler reports back through mWktDataHandlerReceiver, so its callbacks drive the
		// REST/RUNNING changes and completion below.
		mWktDataHandler= WktDataHandlerFactory.getDataHandler(mWktDataHandlerReceiver, ((ApplicationBase)getApplication()).getWktInfo());
		mWktNotification= WktNotficationManager.getInstance(this);
		mWktNotification.setWktNotificationTitle("Push Up");
		// START_NOT_STICKY means the system will not recreate the service after killing it.
		return START_NOT_STICKY;
	}


	/** Destroy service and release service related resources**/
	@Override
	public void onDestroy() {

		// If no app screen is open, HomeA is launched in a new task, which is required when
		// starting an activity from a service. The ScreenOn extra is added when the screen is off.
		// Otherwise the audio engine is stopped and released here.
		if(!((ApplicationBase)getApplication()).isAppOpen()){
			//TODO:show Result activity;
			Intent aActivityIntent= new Intent(this, HomeA.class);
			aActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(!AlarmRingService.isScreenOn(this))
				aActivityIntent.putExtra("ScreenOn",true);
			startActivity(aActivityIntent);
		}
		else{
			AudioAndFeedback.getInstance().stopEngine();
			AudioAndFeedback.getInstance().releaseEngine();
		}

		((ApplicationBase)getApplication()).setServiceRunning(false);
		// References are nulled after release so callbacks still arriving, such as from the
		// countdown thread, find null and skip their work.
		setState(ServiceState.STATE_STOPPED, null);
		if(mWktDataHandler!=null) mWktDataHandler.freeResources();
		// Sensor counting stops before the counter's garbage collection.
		if(wktCounter!=null) wktCounter.setRunning(false);
		if(mWktDataHandler!=null){
			mWktDataHandler.freeResources();
			mWktDataHandler=null;
		}
		if(wktCounter!=null){
			wktCounter.garbageCollect();
			wktCounter=null;
		}
		if(mWktNotification!=null)
			mWktNotification.cancelWktNotification();
		mWktNotification=null;
		mWktServiceBinder=null;

		super.onDestroy();
	}

	/**Callback from IWktCountListener Interface**/
	@Override
	public void increment(){increaseCount();}

	/** Listener to Rep data Handler**/
	private IWktDataHandlerReceiver mWktDataHandlerReceiver= new IWktDataHandlerReceiver() {

		@Override
		public void onComplete(WktSession masterData) {
			if(mWktDataHandler!=null){
				// A session that never got past the countdown clears the saved data with an empty
				// string. Otherwise the serialized session is stored.
				if(mState == ServiceState.STATE_CREATED ||
						mState == ServiceState.STATE_STARTED ||
						mState == ServiceState.STATE_COUTDOWN)
					WktPreferences.getInstance().saveWktData("");
				else
					WktPreferences.getInstance().saveWktData(
							Serializer.serializeObj(mWktDataHandler.getData().mWKtSession));

			}

			if (mWktActivityFunctions != null) {
				mWktActivityFunctions.onComplete(masterData);
			}
			// stopSelf ends the service, leading to onDestroy.
			WktService.this.stopSelf();
		}

		@Override
		public void onTimeChanged() {
			if(mWktDataHandler!=null)
				createNotification(mWktDataHandler.getStatusString());
			if(mWktActivityFunctions!=null)
				mWktActivityFunctions.onTimeUpdate(mWktDataHandler.getDuration());
		}

		@Override
		public void onSetChanged(WktSessionWithExtras iWktSessionWithExtras) {
			if (mWktActivityFunctions != null)
				mWktActivityFunctions.updateData(iWktSessionWithExtras);
		}

		@Override
		public void restDurationTick(int aLeftInMillis) {
			if(mWktActivityFunctions!=null)
				mWktActivityFunctions.restDurationTick(aLeftInMillis);

			// The remaining millis are shown through TimeFormatter.getHHMMSSfromMillis.
			createNotification("Deep Breathe!! Starts in "+ TimeFormatter.getInstance().getHHMMSSfromMillis(aLeftInMillis));
		}

		@Override
		public void restDurationBegin(int mTotalDurationMillis) {
			Bundle aBundle= new Bundle();
			// Stored so a fragment that binds mid-rest gets the total rest duration through
			// updateState.
			aBundle.putInt(STATE_DATA1,mTotalDurationMillis);
			setState(ServiceState.STATE_REST, aBundle);
			if(mWktActivityFunctions!=null)
				mWktActivityFunctions.restDurationBegin(mTotalDurationMillis);
		}

		@Override
		public void restDurationFinish() {
			setState(ServiceState.STATE_RUNNING, null);
			if(mWktActivityFunctions!=null)
				mWktActivityFunctions.restDurationFinish();
		}
		
	};
	
	private void increaseCount() {
		mWktDataHandler.increaseCount();
		
		if(mWktActivityFunctions!=null)
			mWktActivityFunctions.updateCount(mWktDataHandler.getCount());
	}

	private void startCountDown(){
		// Only the first bind after onStartCommand starts a thread. Later binds find COUTDOWN or
		// RUNNING and skip it.
		if(mState==ServiceState.STATE_STARTED){
			mCountDownThread=new CountDownThread();
			mCountDownThread.start();
		}
	}

	private void setWktPause(boolean iPause){
		if(iPause){
			mWktDataHandler.pause();
			setState(ServiceState.STATE_PAUSED, null);
			if(mWktNotification!=null)
				mWktNotification.createWktNotification("Session Paused");
		}
		else{
			mWktDataHandler.start();
			setState(ServiceState.STATE_RUNNING, null);
		}
		// The sensor counter runs only while not paused, so reps sensed during a pause are not
		// counted.
		if(wktCounter!=null)
			wktCounter.setRunning(!iPause);

	}


	/**
	 * The bundle is always replaced, so passing null clears earlier REST data.
	 */
	private void setState(ServiceState iState, Bundle iBundle){mState=iState;mStateBundle=iBundle;}
	private void createNotification(String aContent){
		if(mWktNotification!=null && mWktNotification.isVisible())
			mWktNotification.createWktNotification(aContent);
	}

	class CountDownThread extends Thread{
		public void run(){
			try {
				setState(ServiceState.STATE_COUTDOWN, null);
				if(mWktActivityFunctions!=null)
					mWktActivityFunctions.countDownViewState(true);
				// Counts down from the preference value to 0 inclusive, so a value of 3 ticks 3,
				// 2, 1, 0 and sleeps about four seconds. Ticks run on this thread, not the main
				// thread.
				for(int time=WktPreferences.getInstance().getCountDownDialogTime();time>=0;time--){
					if(mWktActivityFunctions!=null)
						mWktActivityFunctions.countDownTick(time);
					createNotification("Starting in "+time);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {}
			onThreadStop();
		}
		
		private void onThreadStop(){
			if(mWktActivityFunctions!=null)
				mWktActivityFunctions.countDownViewState(false);
			// Starts the data handler and, if there is one, the sensor counter. This happens
			// whether the countdown finished or was interrupted, unless the service was destroyed.
			if(mWktDataHandler!=null)
				setWktPause(false);
			mCountDownThread= null;
			// RUNNING is set after setWktPause, and mCountDownThread is cleared just before, so
			// stopCountDown then finds no thread to interrupt.
			setState(ServiceState.STATE_RUNNING, null);
		}
	}
}
