package com.talnevia.pushupcounter.reminder;

/**
 * Notifier interface for a minute change notification
 */
public interface ITimeChangeListener {
    /**
     * method called every minute with time in millis.
     *
     * @param iTimeMills time in millis
     */
    public void onTick(long iTimeMills);
}
