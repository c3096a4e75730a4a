/*
 * Checks how AlarmScheduler places reminder alarms in time. After a reboot it reschedules alarms
 * that are still ahead, moves a passed repeating alarm to its next masked day and turns off a
 * passed one-shot alarm. It also computes the next ring time for one-shot and day-masked alarms.
 * Each test fixes the clock with setClock and reads what Robolectric's AlarmManager holds; every
 * expected time is one second past the alarm's minute.
 */
package com.talnevia.pushupcounter.reminder;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static com.talnevia.pushupcounter.reminder.ReminderHost.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talnevia.pushupcounter", shadows = ReminderHost.DevicePlayer.class)
public class AlarmScheduleTest {
    private static final long HOUR = 3600_000, DAY = 24 * HOUR;

    @Test
    public void bootReschedulesAlarmsAheadAndMovesOrTurnsOffPassedOnes() {
        long wed6 = setClock(2024, 0, 3, 6, 0); // Wednesday 06:00
        // Times are minutes after midnight and days a repeat mask, with 0 for no repeat: 420 is
        // 07:00, 390 is 06:30 on Wednesday and Thursday, and 400 is 06:40.
        IAlarmData ahead = alarm(420, 0);
        IAlarmData repeating = alarm(390, IAlarmData.MASK_WE | IAlarmData.MASK_TH);
        IAlarmData oneShot = alarm(400, 0);
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            manager.cancel(alarm.operation); // the device is off
        // At 06:50 the 07:00 alarm is still ahead, while 06:30 and 06:40 have passed.
        setClockTo(wed6 + 50 * 60_000);

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            times.add(alarm.triggerAtTime);
        assertTrue(times.contains(wed6 + HOUR + 1000));
        // The repeating alarm's Wednesday slot has passed, so it moves to Thursday 06:30, one day
        // plus 30 minutes after wed6.
        assertTrue(times.contains(wed6 + DAY + 30 * 60_000 + 1000));
        assertEquals(2, times.size());
        assertTrue(AlarmScheduler.getInstance().getRecord(ahead.getId()).isActive());
        assertTrue(AlarmScheduler.getInstance().getRecord(repeating.getId()).isActive());
        assertFalse(AlarmScheduler.getInstance().getRecord(oneShot.getId()).isActive());
        assertNotNull(notification(99)); // missed

        // Deleting removes both the record and its AlarmManager entry, leaving only the Thursday
        // alarm.
        AlarmScheduler.getInstance().deleteAlarm(ahead.getId());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertNull(AlarmScheduler.getInstance().getRecord(ahead.getId()));
    }

    @Test
    public void nextRingTimeOfOneShotAndRepeatingDayMasks() {
        long wed10 = setClock(2024, 0, 3, 10, 0);
        assertEquals(wed10 + HOUR + 1000, next(660, 0)); // later today
        assertEquals(wed10 - HOUR + DAY + 1000, next(540, 0)); // passed: tomorrow
        assertEquals(wed10 + HOUR + 1000, next(660, IAlarmData.MASK_WE));
        assertEquals(wed10 - HOUR + 7 * DAY + 1000, next(540, IAlarmData.MASK_WE)); // passed: next week
        // From Wednesday 10:00 with 09:00 passed, the nearest masked day wins: Friday is two days
        // on, Sunday four and Tuesday six.
        assertEquals(wed10 - HOUR + 2 * DAY + 1000, next(540, IAlarmData.MASK_FR | IAlarmData.MASK_MO));
        assertEquals(wed10 - HOUR + 4 * DAY + 1000, next(540, IAlarmData.MASK_SU | IAlarmData.MASK_MO));
        assertEquals(wed10 - HOUR + 6 * DAY + 1000, next(540, IAlarmData.MASK_TU)); // past Saturday
        for (int day = 0; day < 7; day++) { // each day, a daily alarm that passed rings the next day
            long now = wed10 + day * DAY;
            setClockTo(now);
            // now - HOUR is 09:00 of that day, so whatever the weekday, the expected time is
            // 09:00:01 the next day.
            assertEquals(now - HOUR + DAY + 1000, next(540, IAlarmData.MASK_DAILY));
        }
    }

    /**
     * Saves an active alarm, which schedules it, and returns it so the test can look up its record
     * by id.
     */
    private static IAlarmData alarm(int minutes, int days) {
        IAlarmData data = new AlarmData();
        data.setTime(minutes);
        data.setRepeatDay(days);
        data.setActive(true);
        AlarmScheduler.getInstance().createOrUpdate(data);
        return data;
    }

    /**
     * Asks only for the ring time of an unsaved alarm, so nothing is scheduled.
     */
    private static long next(int minutes, int days) {
        IAlarmData data = new AlarmData();
        data.setTime(minutes);
        data.setRepeatDay(days);
        return AlarmScheduler.getActualRingTime(data);
    }
}
