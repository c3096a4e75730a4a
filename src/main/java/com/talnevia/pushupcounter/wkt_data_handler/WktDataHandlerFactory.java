/*
 * Picks the handler subclass for the program's type and attaches the program to the new session. A
 * count program takes its target from its current workout's count, and a type that no case matches
 * leaves the result null.
 */
package com.talnevia.pushupcounter.wkt_data_handler;

import com.talnevia.pushupcounter.data.Program;

public class WktDataHandlerFactory {

    public static IAWktDataHandler getDataHandler(IWktDataHandlerReceiver reciever, Program aData) {
        IAWktDataHandler handler = null;
        switch (aData.getProgramType()) {
            case TYPE_RECORD:
                handler = new WktDataHandlerRecord(reciever, aData);
                break;

            case TYPE_COUNT:
                handler = new WktDataHandlerCount(reciever, aData,
                        aData.getCurrentWkt().getCount());
                break;

            case TYPE_TIME:
                handler = new WktDataHandlerTimed(reciever, aData,
                        aData.getGapTimeSet());
                break;

            case TYPE_SET:
                handler = new WktDataHandlerSets(reciever, aData);
                break;
        }

        if (handler != null) {
            // getData() also finalizes the session and syncs the set and workout indexes.
            handler.getData().mWKtSession.setProgramData(aData);
        }
        return handler;
    }


}
