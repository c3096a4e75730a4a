package com.talnevia.pushupcounter.reminder;

import java.io.Serializable;

/**
 * The <code>IAlarmData</code> class wraps the data required for an alarm.
 */
public abstract class IAlarmData implements Comparable ,Serializable
{

    /**
     * Id of an unsaved alarm; createOrUpdate inserts rather than updates when the id equals this.
     */
    public final static int ID_ALARM_NEW = -1;
    /**
     * Repeat mask 0 means a one-shot alarm. Each day mask below is bit (Calendar.DAY_OF_WEEK - 1):
     * Sunday is bit 0 and Saturday is bit 6.
     */
    public final static byte MASK_NO_REPEAT = 0;
    /**
     * Constant to set the alarm to ring on Sundays.
     */
    public final static byte MASK_SU = 1;
    /**
     * Constant to set the alarm to ring on Mondays.
     */
    public final static byte MASK_MO = 0x2;
    /**
     * Constant to set the alarm to ring on Tuesdays.
     */
    public final static byte MASK_TU = 0x4;
    /**
     * Constant to set the alarm to ring on Wednesdays.
     */
    public final static byte MASK_WE = 0x8;
    /**
     * Constant to set the alarm to ring on Thursdays.
     */
    public final static byte MASK_TH = 0x10;
    /**
     * Constant to set the alarm to ring on Fridays.
     */
    public final static byte MASK_FR = 0x20;
    /**
     * Constant to set the alarm to ring on Saturdays.
     */
    public final static byte MASK_SA = 0x40;
    /**
     * Constant to set the alarm to ring on week days.
     */
    public final static byte MASK_WEEKDAY = MASK_MO | MASK_TU | MASK_WE | MASK_TH | MASK_FR;
    /**
     * Constant to set the alarm to ring on weekends.
     */
    public final static byte MASK_WEEKEND = MASK_SU | MASK_SA;
    /**
     * Constant to set the alarm to ring daily.
     */
    public final static byte MASK_DAILY = MASK_SU | MASK_WEEKDAY | MASK_SA;
    public final static String DEFAULT_LABEL = "Label";
    private int mId;
    /**
     * Range 0..1439; 420 splits into hour 7 and minute 0 in AlarmScheduler.getActualRingTime.
     */
    private int mTime; // stores time of the day in minutes.
    /**
     * Only the low seven bits name days; MASK_WEEKDAY is 0x3E, Monday through Friday.
     */
    private int mRepeatDay; //  store day of the week to run alarm on in no repeat value is 0 otherwise it is a combination of the days of the week
    private int mVolume; // volume as a percentage 0 - 100/
    private boolean mActive; // on of off
    private boolean mVibrate; // do vibrate or not
    private boolean mNotificationOnly; // notification-only flag
    private String mLabel; // alarm Label
    private String mToneTitle;
    private String mToneUri; // ringtone uri
    /**
     * Epoch millis of the next ring, written by AlarmScheduler when it schedules this alarm.
     */
    private long mRingTime;


    /**
     * Default constructor for the IAlarmData.
     */
    public IAlarmData() {
        mId = ID_ALARM_NEW;
        mTime = 420; // 7:00 hour
        mRepeatDay = MASK_NO_REPEAT; // do not repeat
        mVolume = 50; // 50 percent volume
        mActive = false;
        mVibrate = true;
        mNotificationOnly = false;
        mLabel = ""; // empty string
        // 0 means never scheduled; BootReceiver treats it as a ring time already passed.
        mRingTime = 0;
    }

    /**
     * Constructor of IAlarmData which takes all the parameter for the alarm.
     *
     * @param alarmId    Id of the alarm.
     * @param alarmTime  Time of the day to ring alarm.
     * @param alarmDay   Day mask of the week to ring, or DAILY, WEEKEND, WEEKDAY; 0 for no repeat.
     * @param volume     Alarm ringtone volume. 0-100 percent.
     * @param ringTime   Next ring time in millis.
     * @param isActive   Alarm is active or not.
     * @param isVibrate  Alarm vibrator setting
     * @param isNotificationOnly  Alarm notification-only setting
     * @param toneTitle  Tone for the alarm,
     * @param toneUri    Tone's Uri
     * @param alarmLabel Alarm's label.
     */
    public IAlarmData(int alarmId, int alarmTime, int alarmDay, int volume, long ringTime, boolean isActive, boolean isVibrate, boolean isNotificationOnly, String toneTitle, String toneUri, String alarmLabel) {
        // Values are stored as given, with no range checks on time, day mask or volume.
        mId = alarmId;
        mTime = alarmTime;
        mRepeatDay = alarmDay;
        mVolume = volume;
        mActive = isActive;
        mVibrate = isVibrate;
        mNotificationOnly = isNotificationOnly;
        mLabel = alarmLabel;
        mRingTime = ringTime;
        mToneTitle = toneTitle;
        mToneUri = toneUri;

    }

    @Override
    public int compareTo(Object other) {
        // Orders by time of day only; alarms at the same minute compare as equal whatever their
        // days or ids. A non-IAlarmData argument throws ClassCastException. With minute values of
        // one day, the subtraction cannot overflow.
        int compareTime = ((IAlarmData) other).mTime;

        //ascending order
        return this.mTime - compareTime;
    }

    /**
     * To get alarm unique id.
     *
     * @return alarmId
     */
    public int getId() {
        return mId;
    }

    /**
     * To assign alarm unique id.
     *
     * @param alarmId the id to be assigned to the alarm.
     */
    public void setId(int alarmId) {
        mId = alarmId;
    }

    /**
     * To get time of day alarm is set to ring.
     *
     * @return time of day in minutes.
     */
    public int getTime() {
        return mTime;
    }

    /**
     * To set time of day alarm is set to ring.
     *
     * @param alarmTime time of day in minutes
     */
    public void setTime(int alarmTime) {
        mTime = alarmTime;
    }

    /**
     * Returns the day of the week for the repeat interval.
     *
     * @return Day of the week for which the alarm is set
     */
    public int getRepeatDay() {
        return mRepeatDay;
    }

    /**
     * To set repeat interval for the alarm.
     *
     * @param alarmDay repeat Day of the repeat interval set
     */
    public void setRepeatDay(int alarmDay) {
        mRepeatDay = alarmDay;
    }


    /**
     * Method to check if alarm is set to repeat or not.
     *
     * @return true or false depending on the repeat interval.
     */
    public boolean isRepeat() {
        // Any nonzero mask counts as repeating.
        return mRepeatDay != MASK_NO_REPEAT;
    }

    /**
     * To get alarm volume level.
     *
     * @return alarm volume as percentage (%)
     */
    public int getVolumeLevel() {
        return mVolume;
    }

    /**
     * To set alarm volume level.
     *
     * @param alarmVolume alarm volume
     */
    public void setVolumeLevel(int alarmVolume) {
        mVolume = alarmVolume;
    }

    /**
     * get reminder time .
     *
     * @return time in millis
     */
    public long getRingTime() {
        return mRingTime;
    }

    /**
     * set reminder time .
     *
     * @param iTime :: time in millis
     */
    public void setRingTime(long iTime) {
        this.mRingTime = iTime;
    }

    /**
     * To check if an alarm is set to active or not.
     *
     * @return true or false
     */
    public boolean isActive() {
        return mActive;
    }

    /**
     * To set alarm's active status.
     *
     * @param active one of TRUE or FALSE
     */
    public void setActive(boolean active) {
        mActive = active;
    }

    /**
     * To get the vibrator status of the alarm.
     *
     * @return is vibrator enabled or not
     */
    public boolean isVibrate() {
        return mVibrate;
    }

    /**
     * To set the alarm's vibrator status.
     *
     * @param vibrate is vibrator enabled or not
     */
    public void setVibrate(boolean vibrate) {
        mVibrate = vibrate;
    }

    /**
     * To get the alarm's notification-only setting.
     *
     * @return is notification-only enabled or not
     */
    public boolean isNotificationOnly() {
        return mNotificationOnly;
    }

    /**
     * To set the alarm's notification-only setting.
     *
     * @param notificationOnly is notification-only enabled or not
     */
    public void setNotificationOnly(boolean notificationOnly) {
        mNotificationOnly = notificationOnly;
    }

    /**
     * To set the alarm label.
     *
     * @param alarmLabel alarm label set by user.
     */
    public void setAlarmLabel(String alarmLabel) {
        mLabel = alarmLabel;
    }

    /**
     * To get the alarm label name
     *
     * @return alarm label.
     */
    public String getAlarmLabel() {
        return mLabel;
    }

    /**
     * To get Tone uri.
     *
     * @return Uri of the tone set for the alarm.
     */
    public String getToneUri() {
        return mToneUri;
    }

    /**
     * To set Tone uri.
     *
     * @param aToneUri Uri of the tone for the alarm.
     */
    public void setToneUri(String aToneUri) {
        this.mToneUri = aToneUri;
    }


    /**
     * To get Tone title.
     *
     * @return title of the tone set for the alarm.
     */
    public String getToneTitle() {
        return mToneTitle;
    }

    public void setToneTitle(String aToneTitle) {
        this.mToneTitle = aToneTitle;
    }
}
