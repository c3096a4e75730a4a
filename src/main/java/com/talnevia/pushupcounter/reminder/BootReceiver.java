/*
 * On receiving a broadcast, loads the active alarms from AlarmScheduler and walks each one. Alarms
 * whose stored ring time is still ahead are saved and scheduled again through createOrUpdate; the
 * rest are moved on through updateAndScheduleNextAlarm and reported through a missed-alarm
 * notification.
 */
package com.talnevia.pushupcounter.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Broadcast receiver that reschedules the active alarms.
 */
public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {


        List<IAlarmData> aAlarmDataList;
        aAlarmDataList = AlarmScheduler.getInstance().getActiveRecordList();

        for (IAlarmData alarmDateIter : aAlarmDataList) {
            long aTime = System.currentTimeMillis();
            // The stored ring time is still in the future: for example, a ring time of 10:00
            // checked at 09:30 gives a positive difference. Otherwise the alarm is already past,
            // so a repeating alarm gets its next day scheduled and a one-off alarm is set
            // inactive.
            if (alarmDateIter.getRingTime() - aTime > 0) { // need to set it

                AlarmScheduler.getInstance().createOrUpdate(alarmDateIter);
            } else {
                AlarmScheduler.getInstance().updateAndScheduleNextAlarm(alarmDateIter);
                AlarmNotificationManager.getInstance(context).getMissedNotification(alarmDateIter);
            }
        }
    }
}
