/*
 * Bundles a session with a set number and a workout number.
 */
package com.talnevia.pushupcounter.data;

public class WktSessionWithExtras
{
    public WktSession mWKtSession;
    public int mSetNo;
    public int mWktNo;
}
