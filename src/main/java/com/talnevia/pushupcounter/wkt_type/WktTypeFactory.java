/*
 * Turns a workout group, or a numeric group id resolved through WktGroup.getFromId, into a new
 * IWktType carrying the sub-type id. Only PUSHUP is handled, and every other group returns null.
 */
package com.talnevia.pushupcounter.wkt_type;

import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.interfaces.IWktType;

public class WktTypeFactory {
    public final static IWktType getWktTypeFromId(int groupId, int subtypeId){
        return getWkt(WktGroup.getFromId(groupId),  subtypeId);
    }

    public final static IWktType getWktType(WktGroup wktGroup, int subTypeId) {
        return getWkt(wktGroup, subTypeId);
    }

    private static IWktType getWkt(WktGroup wktGroup, int subTypeId) {
        IWktType type= null;

        switch (wktGroup) {
            case PUSHUP:
                type= new PushupType(subTypeId);
                break;

        }
        return type;
    }

}
