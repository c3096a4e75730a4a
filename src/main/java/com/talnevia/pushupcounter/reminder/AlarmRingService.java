/*
 * Rings one alarm at a time. AlarmBroadcastReceiver starts it with an alarm id; it loads that
 * record from AlarmScheduler, schedules the next occurrence, and then either posts a missed
 * notice, posts a short notification-only alert and stops, or plays the tone, vibrates and shows
 * SimpleAlarm or a foreground ringing notification. Later start intents with the dismiss or
 * dismiss-and-start extras, sent by the notification actions or the call-state listener, stop the
 * service, and onDestroy tears down the sound, vibration, notification, listener and wake lock.
 * alarmData is the shared state: non-null means an alarm is ringing.
 */
package com.talnevia.pushupcounter.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.activities.HomeA;

import java.util.Calendar;

/**
 * This class is used to set up alarms, ring alarms, show notification, missed call notif.
 */
public class AlarmRingService extends Service {
    // 2 VIBRATE @ 800 LOW, 800 HIGH
    private static final String CLASS = "AlarmRingSrvc:";
    /**
     * With repeat index 0 this loops through: wait 800 ms, vibrate 800 ms, wait 800 ms, vibrate
     * 800 ms, then starts again until cancelled.
     */
    private long[] vibratePattern = {800, 800, 800, 800};//how long to wait,how long to vibrate
    /**
     * Set only on the ringing path when the alarm vibrates; onDestroy, pauseStream and
     * resumeStream act on it only when it is non-null.
     */
    private Vibrator vibrator;
    /**
     * Set through setActivityCallback; it is told to finish on dismiss, and on destroy while
     * bound, and is cleared on unbind.
     */
    private IAlarmActivity mActivity = null;
    /**
     * Null until startMediaPlayer creates a player, and again after stopMediaPlayer or a failed
     * fallback; the null check in startMediaPlayer prevents a second player.
     */
    private MediaPlayer mp = null;
    /**
     * While this is non-null, a further alarm id is recorded as missed instead of replacing the
     * ringing alarm.
     */
    private IAlarmData alarmData = null;
    private Intent intent;
    /**
     * True from onBind or onRebind until onUnbind; onDestroy asks the activity to finish only
     * while this is true.
     */
    private boolean isBound;

    private NotificationServiceBinder mBinder = new NotificationServiceBinder();
    //which event the PhoneStateListener has to listen
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        AlarmNotificationManager.getInstance(AlarmRingService.this).
                                getMissedNotification(alarmData);
                        // Dismissing through a start intent routes teardown through the same
                        // dismiss branch and onDestroy as the notification's button.
                        Intent aIntent = new Intent(AlarmRingService.this, AlarmRingService.class);
                        aIntent.putExtra(AlarmApplicationConstants.INTENT_NOTIF_STRING_DISMISS, alarmData.getId());
                        startService(aIntent);
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Captured first, so the one-minute staleness check measures from the moment this start
        // request arrived.
        long currentTimestamp = System.currentTimeMillis();
        // The first intent is kept: onDestroy releases the wake lock it came with.
        if (this.intent == null)
            this.intent = intent;
        // A restart after the process is killed, allowed by the START_STICKY returns below,
        // delivers a null intent; there is no alarm to ring, so the service stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        } else if (intent.getIntExtra(AlarmApplicationConstants.INTENT_NOTIF_STRING_DISMISS, -2) != -2) {
            if (mActivity != null) {
                mActivity.killSelf();
            }
            stopSelf();
            return START_NOT_STICKY;
        } else if (intent.getIntExtra(AlarmApplicationConstants.INTENT_NOTIF_STRING_DISMISS_START, -2) != -2) {
            if (mActivity != null) {
                mActivity.killSelf();
            }
            Intent aIntent = new Intent(ApplicationBase.getContext(), HomeA.class);
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(aIntent);
            stopSelf();
            return START_NOT_STICKY;
        }

        int alarmId = intent.getIntExtra(AlarmApplicationConstants.INTENT_NOTIF_INT_ALARM_ID, -2);

        // Covers the -2 default for a missing id, so a bare start intent never rings.
        if (alarmId < 0) {
            stopSelf();
            return START_STICKY;
        }
        // Another alarm fired while one is ringing: it is rescheduled and recorded as missed, and
        // the current alarm keeps ringing.
        if (alarmData != null) {
            IAlarmData tAlarmData = AlarmScheduler.getInstance().getRecord(alarmId);
            if (tAlarmData != null) {
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(tAlarmData.getTime());

                AlarmScheduler.getInstance().updateAndScheduleNextAlarm(tAlarmData);

                // No alert
                AlarmNotificationManager.getInstance(this).getMissedNotification(tAlarmData);
            }
            // No stopSelf here, so the current alarm goes on ringing.
            return START_STICKY;
        } else {
            alarmData = AlarmScheduler.getInstance().getRecord(alarmId);
            if (alarmData == null) {
                stopSelf();
                return START_STICKY;
            }

            // Ignore alarm that is more then 1 min from ring time, it might be cancelled/updated in between.
            if (alarmData.getRingTime() > currentTimestamp - 1000 * 60 && alarmData.isActive()) {
                // Scheduled before any branch below can return, so the next occurrence is set
                // whether this one rings, is notification-only or is cut off by a call.
                AlarmScheduler.getInstance().updateAndScheduleNextAlarm(alarmData);

                // Registered before the call-state check; every path after it either stops the
                // service or keeps ringing, and onDestroy unregisters the listener.
                startPhoneListener();

                TelephonyManager aTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                // Already in a call: there is no sound, only the missed notice.
                switch (aTelephonyManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        AlarmNotificationManager.getInstance(this).getMissedNotification(alarmData);
                        stopSelf();
                        return START_NOT_STICKY;
                }

                // Notification-only alarms post an insistent alert and at most a brief buzz, then
                // stop without a tone or foreground state.
                if (alarmData.isNotificationOnly()) {
                    // No alert
                    NotificationManager mNotificationManager =
                            (NotificationManager) ApplicationBase.getContext()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                    AlarmNotificationManager.getInstance(this).
                            createAlarmNotifNotification(alarmData);

                    if (alarmData.isVibrate()) {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            // Repeat index 1 loops from the second entry: after an initial 100 ms
                            // wait it vibrates 100 ms, waits 100 ms, and repeats until the thread
                            // below cancels it.
                            v.vibrate(new long[]{100, 100, 100}, 1);
                            // v is a local, not the vibrator field, so onDestroy cannot stop it;
                            // only this thread's cancel after 500 ms does.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        if (v != null) {
                                            sleep(500);
                                            v.cancel();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }.start();
                        }
                    }
                    // The alert survives stopSelf because it uses id 99, while onDestroy cancels
                    // only the ringing id.
                    stopSelf();
                    return START_NOT_STICKY;
                }

                NotificationManager nm =
                        (NotificationManager) ApplicationBase.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = AlarmNotificationManager.getInstance(this).
                        getAlarmRingNotification(alarmData);
                // Both flags go onto this built copy; FLAG_NO_CLEAR keeps a clear-all from
                // removing it.
                notification.flags = notification.flags | Notification.FLAG_INSISTENT;
                notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
                // Posted by id first, so it is visible even when the SimpleAlarm branch below
                // never calls startForeground.
                nm.notify(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS, notification);
                startMediaPlayer();


                if (getSystemService(VIBRATOR_SERVICE) != null) {
                    if (alarmData.isVibrate()) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // Repeat index 0 keeps vibrating until cancel is called; the field lets
                        // onDestroy and pauseStream stop it.
                        vibrator.vibrate(vibratePattern, 0);
                    }
                }

                // With the screen off, the full-screen SimpleAlarm activity is launched with the
                // alarm id; with it on, the service goes foreground instead.
                if (!isScreenOn(this)) {
                    Intent resultIntent = new Intent(this, SimpleAlarm.class);
                    resultIntent.putExtra(AlarmApplicationConstants.INTENT_NOTIF_INT_ALARM_ID, alarmData.getId());
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);
                } else {
                    notification = AlarmNotificationManager.getInstance(this).
                            getAlarmRingNotification(alarmData);

                    // Using the same id as the notification posted above replaces it and ties it
                    // to the service for as long as it stays in the foreground.
                    startForeground(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS, notification);
                }
            } else {
                // A stale or inactive alarm: any ringing notification is removed, a missed notice
                // is posted and the next occurrence is scheduled.
                AlarmNotificationManager.getInstance(this).cancelCurrentAlarmNotification()
                        .getMissedNotification(alarmData);
                AlarmScheduler.getInstance().updateAndScheduleNextAlarm(alarmData);
                // Alarm was missed for too long, stop
                stopSelf();
                return START_STICKY;
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        //cancel the notification after activity finish
        stopMediaPlayer();

        // Removes the foreground notification if the service was in the foreground.
        stopForeground(true);

        if (isBound && mActivity != null) {
            mActivity.killSelf();
        }

        // Also clears the notification posted by id when the service never entered the foreground.
        AlarmNotificationManager.getInstance(this).cancelCurrentAlarmNotification();

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        alarmData = null;
        // The call-state listener of startPhoneListener stops with the ringing.
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        AlarmBroadcastReceiver.completeWakefulIntent(intent);
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * TelephonyManager gives an applicationinformation on the teephoeny states
     */
    private void startPhoneListener() {
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //register the PhoneStateListener for constant listening on the current call state
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Create a Media Player
     */
    private void startMediaPlayer() {
        // The volume is used as a percentage of full scale: 40 becomes a factor of 0.4f on both
        // channels, and 0 plays no tone at all.
        int volume = alarmData.getVolumeLevel();
        if (volume > 0 && mp == null) {
            String uri = alarmData.getToneUri();
            mp = new MediaPlayer();
            //set the alarm stream to its maximum volume
            AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The system alarm stream is set to maximum, so the audible level comes from the
            // per-player factor below.
            manager.setStreamVolume(AudioManager.STREAM_ALARM, manager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            try {
                mp.setDataSource(this, Uri.parse(uri));
                mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                mp.setVolume(volume / 100.0f, volume / 100.0f);
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.start();
                    }
                });
                // Playback starts in onPrepared, which also enables looping, so the tone repeats
                // until stopMediaPlayer.
                mp.prepareAsync();
            } catch (Exception e) {
                //if playing ringtone is not possible
                try {
                    // Any failure with the chosen tone, such as an unreadable URI, releases that
                    // player and falls back to the bundled default tone.
                    mp.release();
                    mp = MediaPlayer.create(this, R.raw.default_tone);
                    mp.setVolume(volume / 100.0f, volume / 100.0f);
                    // create() returns a prepared player, which prepareAsync would refuse.
                    mp.setLooping(true);
                    mp.start();
                } catch (Exception e1) {
                    // Leaving mp null makes stopMediaPlayer skip it and lets a later start try
                    // again.
                    mp = null;
                }
            }
        }
    }

    private void stopMediaPlayer() {
        if (mp != null) {
            mp.stop();
            mp.release();
            // Cleared so a later startMediaPlayer call can create a new player.
            mp = null;
        }
    }

    /**
     * Pausing keeps the player and vibrator objects, so resumeStream can continue from the same
     * state.
     */
    public void pauseStream() {
        if (mp != null && mp.isPlaying())
            mp.pause();

        if (vibrator != null)
            vibrator.cancel();
    }

    public void resumeStream() {
        if (mp != null && !mp.isPlaying())
            mp.start();

        // Restarts the pattern from its beginning; this does nothing if the alarm never vibrated,
        // because the field is then null.
        if (vibrator != null)
            vibrator.vibrate(vibratePattern, 0);
    }

    public static boolean isScreenOn(Context context) {
        boolean screenOn = false;
        if (context != null) {
            // Any display whose state is not STATE_OFF, including dim or doze states, counts as
            // on; a null context gives false.
            if (Build.VERSION.SDK_INT >= 20) { // KITKAT_WATCH
                DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                for (Display display : dm.getDisplays()) {
                    if (display.getState() != Display.STATE_OFF) {
                        screenOn = true;
                    }
                }
            } else {
                // Older platforms have no display states, so the PowerManager screen flag is used
                // instead.
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager.isScreenOn()) {
                    screenOn = true;
                }
            }
        }
        return screenOn;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bound activity is showing the alarm, so the service leaves the foreground and its
        // notification is removed.
        stopForeground(true);
        isBound = true;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        stopForeground(true);
        isBound = true;
        // Also removes the ringing notification posted by id, which stopForeground alone does not
        // cover.
        AlarmNotificationManager.getInstance(this).cancelCurrentAlarmNotification();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBound = false;
        // The activity is gone, so nothing is left to finish on dismiss.
        mActivity = null;
        Notification notification = AlarmNotificationManager.getInstance(this).
                getAlarmRingNotification(alarmData);
        // The ringing notification is rebuilt and the service returns to the foreground; returning
        // true makes the next bind call onRebind rather than onBind.
        startForeground(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS, notification);
        return true;
    }

    public void setActivityCallback(final IAlarmActivity activity) {
        mActivity = activity;
    }

    public class NotificationServiceBinder
            extends Binder {
        /**
         * Hands callers in the same process this service instance, so they can call
         * setActivityCallback, pauseStream and resumeStream directly.
         */
        public AlarmRingService getService() {
            return AlarmRingService.this;
        }
    }
}
