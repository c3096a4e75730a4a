package com.talnevia.pushupcounter.reminder;

import android.os.Bundle;
import android.view.View;

import com.talnevia.pushupcounter.R;

/**
 *
 * Simply Alarm activity for users who experience problems in Alarms with ring tones.
 */

public class SimpleAlarm extends BaseAlarmActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base onCreate loads mAlarmData first. The layout set next must contain the view ids
        // that BaseAlarmActivity.onResume looks up.
        super.onCreate(savedInstanceState);

        // set alarm screen layout
        this.setContentView(R.layout.activity_alarm_simple);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Nothing extra per minute; the base onTick already updates the clock views.
     */
    @Override
    public void updateTime(long iTimeMillis) {

    }

    /**
     * To close the alarm notification.
     *
     * @param view clicked view
     */
    public final void dismiss(View view) {

        // Finishes the screen, and onStop then stops the ring service.
        killSelf();
    }
}
