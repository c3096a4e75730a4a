/*
 * Concrete alarm record that forwards both constructors unchanged to IAlarmData and adds no fields
 * or behaviour of its own.
 */
package com.talnevia.pushupcounter.reminder;

public class AlarmData extends IAlarmData{
    public AlarmData() {
        super();
    }

    public AlarmData(int id, int time, int repeatDay, int volumeLevel, long mRingTime, boolean active,
                     boolean vibrate, boolean mNotificationOnly, String mToneTitle, String mToneUri, String alarmLabel) {
        super(id, time, repeatDay, volumeLevel, mRingTime, active,
                vibrate, mNotificationOnly, mToneTitle, mToneUri,
                alarmLabel);
    }
}
