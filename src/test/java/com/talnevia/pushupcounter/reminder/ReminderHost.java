package com.talnevia.pushupcounter.reminder;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.talnevia.pushupcounter.HomeScreens.idle;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the reminder jobs: a fixed time zone and wall clock (the tests instrument the
 * app's package so that its System.currentTimeMillis reads Robolectric's clock), fresh fragment
 * singletons as in a new process, the media players the app creates, which refuse calls as a
 * device's do, and an empty tone uri that is no playable file.
 */
public class ReminderHost {
    static final List<MediaPlayer> players = new ArrayList<>();

    /** As on a device, prepareAsync refuses a player that is not initialized or stopped, start a stopped one. */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        protected void prepareAsync() {
            if (getState() != State.INITIALIZED && getState() != State.STOPPED)
                throw new IllegalStateException("prepareAsync in " + getState());
            super.prepareAsync();
        }

        @Implementation
        protected void start() {
            if (getState() == State.STOPPED)
                throw new IllegalStateException("start in " + getState());
            super.start();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the wall clock to the given local time (UTC) and returns it. */
    static long setClock(int year, int month, int day, int hour, int minute) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, hour, minute);
        SystemClock.setCurrentTimeMillis(cal.getTimeInMillis());
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addException(DataSource.toDataSource(app(), Uri.parse("")), new IOException("no file"));
        return System.currentTimeMillis();
    }

    static void setClockTo(long millis) {
        SystemClock.setCurrentTimeMillis(millis);
    }

    /**
     * Saves the alarm, moves the clock to its ring time plus lateMs and lets AlarmManager fire it;
     * the system then starts the service the receiver asked for.
     */
    static ServiceController<AlarmRingService> ring(IAlarmData data, long lateMs) {
        AlarmScheduler.getInstance().createOrUpdate(data);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        setClockTo(alarm.triggerAtTime + lateMs);
        alarms().fireAlarm(alarm);
        idle();
        Intent started = shadowOf(app()).getNextStartedService();
        ServiceController<AlarmRingService> ring = Robolectric.buildService(AlarmRingService.class, started);
        ring.create().startCommand(0, 1);
        idle();
        return ring;
    }

    /** Hands a PendingIntent's service intent (a notification action) to the running service. */
    static void deliver(PendingIntent action, ServiceController<AlarmRingService> ring) throws Exception {
        action.send();
        ring.get().onStartCommand(shadowOf(app()).getNextStartedService(), 0, 2);
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }
}
