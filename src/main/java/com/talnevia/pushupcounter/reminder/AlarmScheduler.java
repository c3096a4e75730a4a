package com.talnevia.pushupcounter.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.database.AlarmTable;

import java.util.Calendar;
import java.util.List;

/**
 * Alarms Controller.
 * Provides means for setting/invalidating/modifying/fetching alarm IAlarmData.
 */
public class AlarmScheduler {
    /**
     * Instance of AlarmScheduler.
     */
    private static AlarmScheduler mInstance;
    /**
     * Instance of alarm table manager.
     */
    private AlarmTable mAlarmTable;
    /**
     * CLASS TAG
     */
    private static final String CLASS = AlarmScheduler.class.getSimpleName();

    /**
     * Default Constructor.
     * Creates the singleton instance of AlarmScheduler.
     */
    private AlarmScheduler() {
        this.mAlarmTable = AlarmTable.getInstance();
    }

    /**
     * Function to get the instance of AlarmScheduler.
     *
     * @return returns mInstance of AlarmScheduler
     */
    public static AlarmScheduler getInstance() {
        // Created on first call; every later caller shares this one instance and its AlarmTable
        // handle.
        if (mInstance == null) {
            mInstance = new AlarmScheduler();
        }
        return mInstance;
    }

    /**
     * Function to delete a alarm data based on alarm id.
     *
     * @param alarmId ID of the alarm to delete.
     */
    public void deleteAlarm(int alarmId) {

        // An id with no stored record leaves everything unchanged.
        IAlarmData alarmData = mAlarmTable.getRecord(alarmId);

        if (alarmData != null) {
            this.deleteAlarm(alarmData);
        }
    }

    /**
     * Method to delete a specified alarm.
     *
     * @param iAlarmData IAlarmData to be deleted
     */
    private void deleteAlarm(IAlarmData iAlarmData) {

        if (iAlarmData != null) {
            if (iAlarmData.isActive()) {
                // Marked inactive first, so createOrCancelAlarm cancels it.
                iAlarmData.setActive(false);
                createOrCancelAlarm(iAlarmData);
            }
            mAlarmTable.deleteAlarm(iAlarmData.getId());
        }
    }

    /**
     * Schedule the next ring of the alarm, or if it does not repeat set it to inactive.
     *
     * @param iAlarmData IAlarmData whose alarm is to be schedule
     */
    public void updateAndScheduleNextAlarm(IAlarmData iAlarmData) {

        // A repeating active alarm is registered again for its next selected day. A one-shot or
        // inactive alarm is only marked inactive in the table; nothing is registered or cancelled
        // with AlarmManager here.
        if (iAlarmData.isRepeat() && iAlarmData.isActive()) {
            this.createOrCancelAlarm(iAlarmData);
        } else {
            this.setInactive(iAlarmData.getId());
        }
    }

    /**
     * Creates new alarm if it is not in database, updates it if it is in database.
     *
     * @param iAlarmData IAlarmData to be set
     */
    public void createOrUpdate(IAlarmData iAlarmData) {

        try {
            // addAlarm's result replaces the local reference so the id the table assigned becomes
            // the PendingIntent request code below.
            if (iAlarmData.getId() == IAlarmData.ID_ALARM_NEW) {
                iAlarmData = mAlarmTable.addAlarm(iAlarmData);
            } else {
                mAlarmTable.updateAlarm(iAlarmData);
            }

            // Active data is scheduled and inactive data is cancelled. Any exception from the
            // table or the alarm service is dropped here, so callers see no failure.
            this.createOrCancelAlarm(iAlarmData);
        } catch (Exception ignored) {
        }
    }

    /**
     * Function to get a list of all alarms in DataBase.
     *
     * @return returns list of all alarms.
     */
    public List<IAlarmData> getRecordList() {
        return mAlarmTable.getRecordList(false);
    }


    /**
     * Function to get a list of active alarms from DataBase.
     *
     * @return returns list of active alarms.
     */
    public List<IAlarmData> getActiveRecordList() {
        return mAlarmTable.getRecordList(true);
    }

    /**
     * Method to get a specified alarm.
     *
     * @param alarmId the ID of the required alarm.
     * @return IAlarmData
     */
    public IAlarmData getRecord(int alarmId) {
        return mAlarmTable.getRecord(alarmId);
    }
    /**
     * Method to set an alarm to inActive.
     *
     * @param alarmId the ID of the required alarm to set to inActive.
     */
    public void setInactive(int alarmId) {
        mAlarmTable.setInActive(alarmId);
    }
    /**
     * Function to get the trigger time of the latest active alarm from database.
     *
     * @return long time in millis.
     */
    public long getLatestActiveAlarmTimeMillis() {
        List<IAlarmData> alarmList = getActiveRecordList();
        // Stays -1 when there is no active alarm. Otherwise it is the smallest next ring time; on
        // a tie the first alarm in list order wins.
        long time = -1;
        if (alarmList.size() > 0) {
            time = getActualRingTime(alarmList.get(0));
            for (int index = 1; index < alarmList.size(); ++index) {
                long tTime = getActualRingTime(alarmList.get(index));
                if (tTime < time) {
                    time = tTime;
                }
            }
        }
        return time;
    }
    /**
     * Function to get the latest active alarm data in database.
     *
     * @return IAlarmData or null.
     */
    public IAlarmData getLatestActiveAlarmData() {
        List<IAlarmData> alarmList = getActiveRecordList();
        long time;
        IAlarmData tAlarmData = null;
        // Null when there is no active alarm; on equal ring times the earlier alarm in the list is
        // kept.
        if (alarmList.size() > 0) {
            time = getActualRingTime(alarmList.get(0));
            tAlarmData = alarmList.get(0);
            for (int index = 1; index < alarmList.size(); ++index) {
                long tTime = getActualRingTime(alarmList.get(index));

                if (tTime < time) {
                    time = tTime;
                    tAlarmData = alarmList.get(index);
                }
            }
        }
        return tAlarmData;
    }

    /**
     * Function to set or cancel the specified alarm.
     *
     * @param alarmData to be scheduled.
     */
    private void createOrCancelAlarm(IAlarmData alarmData) {

        Intent alarmIntent = new Intent(ApplicationBase.getContext(), AlarmBroadcastReceiver.class);
        alarmIntent.setAction(AlarmApplicationConstants.INTENT_ALARM_RING_ACTION_FILTER);
        // Intent matching for cancel ignores extras, so a cancel intent without the id still
        // matches the scheduled one.
        if (alarmData.isActive()) { // no extra for cancelling
            alarmIntent.putExtra(AlarmApplicationConstants.INTENT_NOTIF_INT_ALARM_ID, alarmData.getId());
        }
        // The alarm id is the request code, so each alarm has its own pending broadcast.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationBase.getContext(), alarmData.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ApplicationBase.getContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmData.isActive()) {
            // The ring time is recomputed from now and stored, because BootReceiver compares the
            // stored value with the clock.
            alarmData.setRingTime(getActualRingTime(alarmData));
            this.scheduleAlarm(alarmData.getRingTime(), pendingIntent);
            AlarmTable.getInstance().updateAlarm(alarmData);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Method to set given alarm with give ring time.
     *
     * @param ringTime ringtime in millis
     * @param pIntent  pending intent of alarm manager
     */
    private void scheduleAlarm(long ringTime, PendingIntent pIntent) {
        AlarmManager alarmManager = (AlarmManager) ApplicationBase.getContext().getSystemService(Context.ALARM_SERVICE);
        // From API 19, set() may be delayed for batching; setExact keeps the requested trigger
        // time.
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, ringTime, pIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, ringTime, pIntent);
        }
    }

    /**
     * Method to get the actual ring time in millis for the given alarm data.
     *
     * @param iAlarmData IAlarmData to be calculated.
     * @return ring time in millis
     */
    public static long getActualRingTime(IAlarmData iAlarmData) {
        Calendar mCurrentCal;
        long timeMills;

        // The time of day is split as minutes/60 and minutes%60, so 420 becomes 07:00:01.
        // Milliseconds keep the current value.
        mCurrentCal = Calendar.getInstance();
        if (iAlarmData.isRepeat()) {
            int calDay;
            int mask;
            int alarmDays = iAlarmData.getRepeatDay();
            mCurrentCal.setTimeInMillis(System.currentTimeMillis());
            mCurrentCal.set(Calendar.HOUR_OF_DAY, iAlarmData.getTime() / 60);
            mCurrentCal.set(Calendar.MINUTE, iAlarmData.getTime() % 60);
            mCurrentCal.set(Calendar.SECOND, 1);
            calDay = mCurrentCal.get(Calendar.DAY_OF_WEEK);
            // Bit for today: DAY_OF_WEEK 1 (Sunday) gives 1 = MASK_SU, and 7 (Saturday) gives 64 =
            // MASK_SA.
            mask = (int) Math.pow(2, (calDay - 1));
            boolean found = false;
            // walk day by day until a selected week day in the future is reached, wrapping the mask after Saturday
            while (true) {
                // Returns on the first day whose bit is set in the repeat mask and whose time is
                // after now. For example, at Wednesday 10:00 an alarm at 540 minutes on Wednesdays
                // only skips today's 09:00 and returns next Wednesday 09:00:01. Past Saturday the
                // mask restarts at MASK_SU, matching the calendar that has moved to Sunday.
                if (mask <= IAlarmData.MASK_SA) {
                    if ((mask & alarmDays) > 0 && (System.currentTimeMillis() < mCurrentCal.getTimeInMillis())) {
                        found = true;
                    } else {
                        System.out.println(System.currentTimeMillis() + ":::::" + mCurrentCal.getTimeInMillis() + " :: " + mask);

                        mCurrentCal.add(Calendar.DATE, 1);
                        mask = mask * 2;
                        continue;
                    }
                }
                mask = 1;
                if (found) {
                    timeMills = mCurrentCal.getTimeInMillis();
                    return timeMills;
                }
            }
        } else {
            mCurrentCal.setTimeInMillis(System.currentTimeMillis());
            mCurrentCal.set(Calendar.HOUR_OF_DAY, iAlarmData.getTime() / 60);
            mCurrentCal.set(Calendar.MINUTE, iAlarmData.getTime() % 60);
            mCurrentCal.set(Calendar.SECOND, 1);
            timeMills = mCurrentCal.getTimeInMillis();
            // One-shot alarm whose time today has passed moves to tomorrow; at 08:00 a time of 420
            // gives tomorrow 07:00:01.
            if (timeMills < System.currentTimeMillis()) {
                mCurrentCal.add(Calendar.DATE, 1);
                timeMills = mCurrentCal.getTimeInMillis();
            }
        }
        return timeMills;
    }
}
