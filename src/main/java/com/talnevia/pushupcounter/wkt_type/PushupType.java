/*
 * Describes the one push-up workout variant. A sub-type id picks the display name from the
 * parallel ids/names arrays. The group, counter type, icon and rate of 60 per minute are the same
 * for every instance.
 */
package com.talnevia.pushupcounter.wkt_type;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.counters.WktCounterType;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.interfaces.IWktType;

public class PushupType implements IWktType {

    public static final WktGroup GROUP = WktGroup.PUSHUP;
    /**
     * ids and names line up by index, so 0 is the only sub-type id here.
     */
    public static final int ids[] = { 0 };
    public static final String names[] = { "Simple" };
    public static final int icon = R.drawable.ic_pushup_white;
    public static final int MAX_RATE = 60;

    private int mSubTypeId;

    public PushupType(int subTypeId) {
        mSubTypeId = subTypeId;
    }

    @Override
    public int getSubTypeId() {
        return mSubTypeId;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_pushup_white;
    }

    @Override
    public String getSubTypeName() {
        // The sub-type id indexes names directly, so any id other than 0 throws
        // ArrayIndexOutOfBoundsException.
        return names[mSubTypeId];
    }

    @Override
    public WktGroup getGroup() {
        return GROUP;
    }

    @Override
    public WktCounterType getWktCounterType() {
        return WktCounterType.TYPE_PUSHUP;
    }


    @Override
    public int getRatePerMinute() {
        return MAX_RATE;
    }

}
