/*
 * Lists the counter kinds and gives each its minimum number of milliseconds between counted
 * repetitions.
 */
package com.talnevia.pushupcounter.counters;

public enum WktCounterType
{
    TYPE_PUSHUP((byte) 1);

    private byte val;
    WktCounterType(byte iVal) {
        val = iVal;
    }

    public byte getValue() {
        return val;
    }

    public int getMinTimeDiff()
    {
        int outMinDiff = 0;
        // Switches on the byte code: code 1 (TYPE_PUSHUP) gives 800 ms, and any other code gives
        // 100 ms.
        switch(val)
        {
            case 1:
                outMinDiff = 800;
                break;
                default:
                    outMinDiff = 100;
                    break;
        }
        return outMinDiff;
    }
}
