/*
 * Lists the two input sources a counter may use, each with a byte code.
 */
package com.talnevia.pushupcounter.counters;

public enum InputType
{
    SENSOR((byte) 0),
    TOUCH((byte) 1);

    private byte val;
    InputType(byte iVal) {
        val = iVal;
    }

    public byte getValue() {
        return val;
    }
}
