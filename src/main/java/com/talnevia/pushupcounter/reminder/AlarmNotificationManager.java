/*
 * Builds and posts the alarm status-bar notifications through one lazily created shared instance.
 * A reused ongoing builder produces the ringing notification, with dismiss and start actions that
 * send intents back to AlarmRingService. A reused auto-cancel builder produces the
 * notification-only alert, and a fresh builder on each call produces the missed-alarm notice.
 * These last two open HomeA through one shared content intent. The posting and cancelling methods
 * return the instance so calls can be chained.
 */
package com.talnevia.pushupcounter.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.utility.TimeFormatter;

/**
 * Class to handle all related functions for notification bar item.
 */
public class AlarmNotificationManager {
    public static final String CLASS = "AlarmNotificationMgr";
    /**
     * Id under which the ringing notification is posted and cancelled; AlarmRingService passes the
     * same id to startForeground so both refer to one notification.
     */
    public static final int STATUS_BAR_NOTIF_ID_ALARMS = 0x1000000;
    public static AlarmNotificationManager mInstance = null;
    static final int ALARM_MASK = 4095;
    static final int STATUS_BAR_NOTIF_ID_NEXT = 0x3000000;
    static final int TIME_MASK = 0x7FF000;
    /**
     * Both ids equal 99, so a missed-alarm notice and a notification-only alert share one slot and
     * the later one replaces the earlier.
     */
    private final int NOTIF_ID_MISSED = 99;
    private final int NOTIF_ID_NOTIF = 99;
    /**
     * Always the application context, used for system-service lookups; the two builders instead
     * keep the context passed to the first getInstance call.
     */
    private Context mContext;
    /**
     * Reused for every ringing notification, so each build must first reset the actions added by
     * the previous build.
     */
    private NotificationCompat.Builder mCurrentAlarmBuilder;
    /**
     * Reused for notification-only alarms; only the title, text and content intent change between
     * builds.
     */
    private NotificationCompat.Builder mAlarmNotifNotificationBuilder;

    private AlarmNotificationManager(Context context) {
        mContext = ApplicationBase.getContext();
        mCurrentAlarmBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_pushup_notif)
                .setContentTitle(ApplicationBase.getContext().getResources().getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLights(Color.GREEN, 800, 400)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)   //Can't be swipped
        ;

        mAlarmNotifNotificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_pushup_notif)
                .setContentTitle(ApplicationBase.getContext().getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLights(Color.GREEN, 800, 400)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(false) // Can be swipped
                .setOnlyAlertOnce(true) // No need to be annoying
                .setVibrate(null) // Will vibrate it self so no vibrate on notification
        ;
    }

    /**
     * Pattern singletone
     *
     * @return instance
     */
    public static AlarmNotificationManager getInstance(Context context) {
        // Later calls return the cached instance and ignore their context argument.
        if (mInstance == null) {
            mInstance = new AlarmNotificationManager(context);
        }
        return mInstance;
    }

    public Notification getAlarmRingNotification(final IAlarmData iAlarmData) {
        // Without this, each call would append two more buttons to those left from earlier calls
        // on the shared builder.
        mCurrentAlarmBuilder.mActions.clear();
        // The label is appended directly after the app name, with no separator.
        mCurrentAlarmBuilder.setContentTitle(ApplicationBase.getContext().getResources().getString(R.string.app_name)
                + iAlarmData.getAlarmLabel());
        // The time is followed by ", label" only when the label is non-empty: label "Morning"
        // gives " <time>, Morning", and an empty label gives " <time>".
        mCurrentAlarmBuilder.setContentText(
                " " + TimeFormatter.getInstance().getTimeStringFromMinutes(iAlarmData.getTime())
                        + (iAlarmData.getAlarmLabel() == null || iAlarmData.getAlarmLabel().equals("") ? "" : ", " + iAlarmData.getAlarmLabel()));
        Intent aIntent = new Intent(ApplicationBase.getContext(), AlarmRingService.class);
        // AlarmRingService only checks that this extra differs from -2, so any alarm id here
        // triggers a dismiss.
        aIntent.putExtra(AlarmApplicationConstants.INTENT_NOTIF_STRING_DISMISS, iAlarmData.getId());
        // PendingIntent matching ignores extras, so the distinct request codes 2 and 10 keep the
        // dismiss and start actions from overwriting each other under FLAG_UPDATE_CURRENT.
        PendingIntent aPendingIntent = PendingIntent.getService(ApplicationBase.getContext(), 2, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mCurrentAlarmBuilder.addAction(R.drawable.ic_clear_notify_gray, "DISMISS", aPendingIntent);

        aIntent = new Intent(ApplicationBase.getContext(), AlarmRingService.class);
        aIntent.putExtra(AlarmApplicationConstants.INTENT_NOTIF_STRING_DISMISS_START, iAlarmData.getId());
        aPendingIntent = PendingIntent.getService(ApplicationBase.getContext(), 10, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mCurrentAlarmBuilder.addAction(R.drawable.ic_play_arrow_black, "START", aPendingIntent);

        // Each build returns a new Notification object, and AlarmRingService adds flags to that
        // returned object.
        return mCurrentAlarmBuilder.build();
    }

    public AlarmNotificationManager cancelCurrentAlarmNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the notification posted under the ringing id.
        mNotificationManager.cancel(STATUS_BAR_NOTIF_ID_ALARMS);
        return this;
    }

    public AlarmNotificationManager getMissedNotification(IAlarmData iAlarmData) {
        // A fresh builder on each call, so no title, action or flag carries over from a previous
        // missed notice.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_pushup_notif)
                .setContentTitle(ApplicationBase.getContext().getResources().getString(R.string.app_name)
                        + "-Missed Alarm")
                .setContentText("Pushup " + TimeFormatter.getInstance().getTimeStringFromMinutes(iAlarmData.getTime()))
                .setOngoing(false)//user can delete it
                ;
        // In missed call it will use the same intent as notifcation.
        attachMissedAndNotifContentIntent(mBuilder);
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // mId allows you to update the notification later on.
        Notification notification = mBuilder.build();
        // A second missed alarm replaces the first, so only one missed notice is shown at a time.
        mNotificationManager.notify(NOTIF_ID_MISSED, notification);
        return this;
    }

    public AlarmNotificationManager cancelMissedAlarmNotification(IAlarmData iAlarmData) {
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by id alone, so it also removes a notification-only alert, which shares id 99.
        mNotificationManager.cancel(NOTIF_ID_MISSED);

        return this;
    }

    public AlarmNotificationManager createAlarmNotifNotification(IAlarmData aData) {
        // Same label-after-app-name title as the ringing notification.
        mAlarmNotifNotificationBuilder.
                setContentTitle(ApplicationBase.getContext().getResources().getString(R.string.app_name)
                        + aData.getAlarmLabel());

        mAlarmNotifNotificationBuilder.
                setContentText("Pushup  " + TimeFormatter.getInstance().getTimeStringFromMinutes(aData.getTime())
                        + (aData.getAlarmLabel() == null || aData.getAlarmLabel().equals("") ? "" : ", " + aData.getAlarmLabel()));
        // In missed call it will use the same intent as notifcation.
        attachMissedAndNotifContentIntent(mAlarmNotifNotificationBuilder);

        Notification aNotification = mAlarmNotifNotificationBuilder.build();

        if (aNotification != null) {
            // The insistent bit is OR-ed onto the built notification's flags rather than set
            // through the builder.
            aNotification.flags = aNotification.flags | Notification.FLAG_INSISTENT;

            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).
                    notify(NOTIF_ID_NOTIF, aNotification);
        }
        return this;
    }

    /**
     * Method used to create content intent of missed call notification and notification
     *
     * @param aBuilder
     */
    protected static void attachMissedAndNotifContentIntent(NotificationCompat.Builder aBuilder) {
        Intent aIntent = new Intent(ApplicationBase.getContext(), HomeA.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT makes both notification kinds share one
        // PendingIntent, updated in place on each call.
        PendingIntent aPendingIntent = PendingIntent.getActivity(ApplicationBase.getContext(), 1,
                aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        aBuilder.setContentIntent(aPendingIntent);
    }
}
