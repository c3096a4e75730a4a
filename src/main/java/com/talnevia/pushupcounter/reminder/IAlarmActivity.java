package com.talnevia.pushupcounter.reminder;

/**
 * Interface for the alarm screen.
 *
 */
public interface IAlarmActivity
{
    /**
     * Closes the alarm screen. In BaseAlarmActivity this also stops the ring service once the
     * screen stops.
     */
    public void killSelf();
}
