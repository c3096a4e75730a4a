package com.talnevia.pushupcounter.reminder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.utility.TimeFormatter;

/**
 * Base Activity class for Alarm screen.
 * Contains data of specific alarm.
 * Implements base functions and provides active objects for the alarm.
 */
abstract class BaseAlarmActivity extends AppCompatActivity implements IAlarmActivity, ITimeChangeListener {
    /**
     * Handle for the alarm-ring notification service
     */
    private AlarmRingService mService;
    /**
     * Active instance of alarm data surrounding this activity
     */
    protected IAlarmData mAlarmData;
    /**
     * Set only by killSelf; onStop then stops the ring service and clears the lock-screen flags.
     */
    private boolean isKill = false; //flag to kill the activity
    /**
     * handle to run some runnable over the UI thread
     */
    private Handler mHandler;
    /**
     * Date for the alarm screen
     */
    private TextView day_date;
    private TextView time;
    private TextView time_format;
    /**
     * check service bound status.
     */
    private boolean isServiceBound = false;
    private TimeChangeNotifier aTimeUpdater;
    /**
     * Alarm ringing service Connection handler.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            AlarmRingService.NotificationServiceBinder binder = (AlarmRingService.NotificationServiceBinder) service;
            mService = binder.getService();
            // Hands this activity to the ring service so the service can close the screen through
            // killSelf.
            mService.setActivityCallback(BaseAlarmActivity.this);
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            isServiceBound = false;
        }
    };
    public static final String CLASS = BaseAlarmActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show over the lock screen, turn the screen on and keep it on while the alarm rings
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // get alarm data from intent
        int alarmId = this.getIntent().getIntExtra(AlarmApplicationConstants.INTENT_NOTIF_INT_ALARM_ID, -1);
        // A missing extra yields -1, which equals ID_ALARM_NEW, and creation aborts. mAlarmData
        // must be non-null by onResume, which reads its label.
        if (IAlarmData.ID_ALARM_NEW == alarmId) {
            throw new NullPointerException();
        } else {
            mAlarmData = AlarmScheduler.getInstance().getRecord(alarmId);

        }
        // Created on the UI thread; onTick posts its view updates here.
        mHandler = new Handler();


    }

    @Override
    public void onBackPressed() {
        //ignore back press
        return;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent serviceIntent = new Intent(this, AlarmRingService.class);
        this.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // find for clock updator
        mHandler = new Handler();
        time = (TextView) findViewById(R.id.alarm_ring_time);
        time_format = (TextView) findViewById(R.id.alarm_ring_time_format);
        day_date = (TextView) findViewById(R.id.alarm_day_date);
        TextView labelText = (TextView) findViewById(R.id.include_header_alarm_label); //inner layout for label
        labelText.setText(mAlarmData.getAlarmLabel() == null ? "" : mAlarmData.getAlarmLabel());
        long timeInMillis = System.currentTimeMillis();
        day_date.setText(TimeFormatter.getInstance().getDayMonth(timeInMillis, false, true) + ", " + TimeFormatter.getInstance().getDayName(timeInMillis));
        if (time != null) {
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/AndroidClock.ttf");
            time.setTypeface(tf);
            time_format.setTypeface(tf);
        }
        // A Thread cannot be restarted, so a new notifier is made on each resume after onPause
        // stopped and cleared the old one.
        if (this.aTimeUpdater == null) {
            this.aTimeUpdater = new TimeChangeNotifier(this);
            this.aTimeUpdater.start();
        }
        Intent serviceIntent = new Intent(this, AlarmRingService.class);
        this.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        // Set before onServiceConnected runs, so onPause unbinds even if the connection has not
        // completed.
        isServiceBound = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks stop while the screen is not in the foreground.
        if (this.aTimeUpdater != null && aTimeUpdater.isAlive()) {
            aTimeUpdater.stopTime();
            aTimeUpdater = null;
        }
        if (isServiceBound) {
            unbindService(mConnection);
            isServiceBound = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isServiceBound) {
            unbindService(mConnection);
            isServiceBound = false;
        }


        // Only after killSelf. Leaving for any other reason keeps the ring service running.
        if (isKill) {
            Intent serviceIntent = new Intent(getApplicationContext(), AlarmRingService.class);
            serviceIntent.addCategory("Kill");
            stopService(serviceIntent);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * method to update time in background.
     *
     * @param iTimeMills time in millis
     */
    @Override
    public void onTick(long iTimeMills) {
        final long iTimeMillis = iTimeMills;
        // onTick runs on the notifier thread; the views are touched only inside this posted
        // runnable on the UI thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // hours and minutes
                time.setText(
                        TimeFormatter.getInstance().getFormattedHrsMinsFromMillis(iTimeMillis));
                // AM/PM
                time_format.setText(TimeFormatter.getInstance()
                        .getTimeStdFromMillis(iTimeMillis));


                updateTime(iTimeMillis);
            }
        });
    }


    /**
     * update time for the activity,called from the timer.
     *
     * @param iTimeMillis time in millis
     */
    protected abstract void updateTime(long iTimeMillis);

    /**
     * to close the alarm screen
     */
    @Override
    public final void killSelf() {
        // Must be set before finish so that onStop sees it and stops the ring service.
        isKill = true;
        finish();
    }



    /**
     * get selected alarm data .
     *
     * @return IAlarmData
     */
    public final IAlarmData getAlarmData() {
        return mAlarmData;
    }

    /**
     * pause alarm audio
     */
    protected final void pauseAudio() {
        // mService is null until onServiceConnected has run, so this must not be called before the
        // service connects.
        mService.pauseStream();
    }

    /**
     * resume alarm audio
     */
    protected final void resumeAudio() {
        mService.resumeStream();
    }


}
