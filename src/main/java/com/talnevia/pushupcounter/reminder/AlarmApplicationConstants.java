/*
 * Intent action and extra keys shared by the alarm receiver, notification builder and ring
 * service: alarm id, dismiss and dismiss-then-start.
 */
package com.talnevia.pushupcounter.reminder;

public class AlarmApplicationConstants {
    /**
     * Contains all application-specific constants
     */
    public static final String INTENT_ALARM_RING_ACTION_FILTER = "com.talnevia.pushupcouter" +
            "INTENT_ALARM_RING_ACTION_FILTER";
    public static final String INTENT_NOTIF_INT_ALARM_ID = "aNId";

    public static final String INTENT_NOTIF_STRING_DISMISS = "dismiss";
    public static final String INTENT_NOTIF_STRING_DISMISS_START = "dNs";
}
