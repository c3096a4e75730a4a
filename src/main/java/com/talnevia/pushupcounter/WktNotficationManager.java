/*
 * Singleton that keeps one notification builder and posts it under the fixed id 33, so each post
 * replaces the previous one. A showing flag is kept by the post, build and cancel methods. Tapping
 * the notification opens HomeA through a pending intent with request code 1. FLAG_CANCEL_CURRENT
 * cancels any earlier one with that code.
 */
package com.talnevia.pushupcounter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talnevia.pushupcounter.activities.HomeA;

/**
 * Singleton class to handle static notification of workout
 */
public class WktNotficationManager {
    public static final int WKT_NOTIFICATION_ID = 33;

    private static WktNotficationManager mInstance;
    NotificationManager notificationManager; // Notification manager class
    private NotificationCompat.Builder mBuilder;
    private PendingIntent pendingIntent;
    private boolean isWktNotificationShowing = false;

    /**
     * Constructor
     *
     * @param context Application context
     */
    private WktNotficationManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, HomeA.class);
        pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Create notification
        mBuilder = new NotificationCompat.Builder(context).setContentTitle("Workout Notification")
                .setSmallIcon(R.drawable.ic_pushup_notif).setContentIntent(pendingIntent);
    }

    /**
     * Singleton getInstance method for notification manager
     */
    public static WktNotficationManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new WktNotficationManager(context);
        // The flag is cleared on every call, not only on creation, so isVisible reads false after
        // getInstance even if the notification is still shown.
        mInstance.reset();
        return mInstance;
    }

    /**
     * Resets value when singleton instance is created
     */
    private void reset() {
        isWktNotificationShowing = false;
    }

    public void setWktNotificationTitle(String title) {
        mBuilder.setContentTitle(title);
    }

    public void setWktNotificationIcon(int mIcon) {
        mBuilder.setSmallIcon(mIcon);
    }

    /**
     * Title and icon set earlier stay on the shared builder, so only the text changes here.
     */
    public void createWktNotification(String content) {
        mBuilder.setContentText(content);
        isWktNotificationShowing = true;
        notificationManager.notify(WKT_NOTIFICATION_ID, mBuilder.build());
    }

    public boolean isVisible() {
        return isWktNotificationShowing;
    }

    public Notification getWktNotification() {
        // Marks the notification as showing although this method only builds it and posts nothing.
        isWktNotificationShowing = true;
        return mBuilder.build();
    }

    public void cancelWktNotification() {
        // Uses the same id as createWktNotification, so it removes that notification.
        notificationManager.cancel(WKT_NOTIFICATION_ID);
        isWktNotificationShowing = false;
    }
}
