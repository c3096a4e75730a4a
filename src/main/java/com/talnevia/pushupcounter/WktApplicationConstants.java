package com.talnevia.pushupcounter;

/**
 * Time values are in milliseconds: DEFAULT_TIMED_WKT_TIME is 1000 * 60 = 60000.
 */
public class WktApplicationConstants {
    // AM and PM text
    public static final String AM = "a.m.";
    public static final String PM = "p.m.";

    // Default workout time is 60 seconds
    public static final int DEFAULT_TIMED_WKT_TIME = 1000 * 60;

    // Default count to to be set in CountDownWkt is 10
    public static final int DEFAULT_COUNT_DOWN_WKT_COUNT = 10;

}
