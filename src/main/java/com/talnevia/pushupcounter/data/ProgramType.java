/*
 * Lists the program kinds, each with a byte code, a lookup from the code back to the constant, and
 * a localized display name.
 */
package com.talnevia.pushupcounter.data;

import android.content.Context;

import com.talnevia.pushupcounter.R;

import java.io.Serializable;

public enum ProgramType implements Serializable
{
    TYPE_RECORD((byte) 0),
    TYPE_COUNT((byte) 1),
    TYPE_TIME((byte) 2),
    TYPE_SET((byte) 3);

    /**
     * Indexed by value, so the array order must match the codes 0 to 3.
     */
    final int Names[] = {R.string.TYPE_RECORD,R.string.TYPE_COUNTDOWN,R.string.TYPE_TIME_LIMIT,R.string.TYPE_PROGRAM};

    private byte value;
    ProgramType(byte id)
    {
        value = id;
    }

    public byte getValue(){
        return value;
    }

    public static ProgramType getProgramType(byte iVal)
    {
        ProgramType outType = null;
        // Unknown codes, such as 4, return null.
        switch (iVal)
        {
            case 0:
                outType = TYPE_RECORD; break;
            case 1:
                outType = TYPE_COUNT; break;
            case 2:
                outType = TYPE_TIME; break;
            case 3:
                outType = TYPE_SET; break;
                default:
                    outType = null;
        }
        return outType;
    }

    public String getName(Context iContext)
    {
        return iContext.getResources().getString(Names[value]);
    }

    @Override
    public String toString()
    {
        // Returns the numeric code as text, so TYPE_TIME gives "2" rather than the constant name.
        return value+"";
    }
}
