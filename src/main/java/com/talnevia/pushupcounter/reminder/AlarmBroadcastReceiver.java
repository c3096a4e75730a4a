/*
 * Forwards an alarm broadcast to AlarmRingService, copying only the alarm id extra and starting
 * the service through startWakefulService so a wake lock is held until the service calls
 * completeWakefulIntent.
 */
package com.talnevia.pushupcounter.reminder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AlarmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startAlarm(context, intent);
    }

    private void startAlarm(Context context, Intent intent) {
    	Intent i = new Intent(context, AlarmRingService.class);
    	i.putExtra(AlarmApplicationConstants.INTENT_NOTIF_INT_ALARM_ID,
                intent.getIntExtra(AlarmApplicationConstants.INTENT_NOTIF_INT_ALARM_ID, -2));

        startWakefulService(context, i);
    }


}
