package com.talnevia.pushupcounter;

import android.database.Cursor;

import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWkt;
import com.talnevia.pushupcounter.database.ProgramTable;
import com.talnevia.pushupcounter.database.PushupDB;
import com.talnevia.pushupcounter.utility.Serializer;
import com.talnevia.pushupcounter.wkt_type.PushupType;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Host's part for the score and statistics tests: a finished session stored the way WktService
 * stores it at the end of a workout, and HomeA opened as a returning user with storage granted.
 */
public final class ScoreHost {

    /** A one-workout program built as HomeFragment builds it for record, count-down and time. */
    public static Program simple(ProgramType type) {
        Program program = new Program();
        program.setProgramType(type);
        program.newSet();
        program.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, PushupType.ids[0]));
        return program;
    }

    /** The stored default program (four sets), as HomeFragment starts it. */
    public static Program program() {
        return ProgramTable.getInstance().getRecordList().get(0);
    }

    /** A finished session: each set's workout ran activeMs and counted counts[i]. */
    public static WktSession session(Program program, long timestamp, int activeMs, int... counts) {
        WktSession session = new WktSession(program);
        session.fillDefault();
        for (int i = 0; i < counts.length; i++) {
            WktSessionWkt wkt = session.getSetList().get(i).getWktList().get(0);
            wkt.setCount(counts[i]);
            wkt.setTotalDuration(activeMs);
            wkt.setActiveDuration(activeMs);
        }
        session.setTimestamp(timestamp);
        session.setDuration(activeMs * counts.length);
        return session.finalizeData();
    }

    private static final List<ActivityController<HomeA>> OPENED = new ArrayList<>();

    /** Stores the session (null: none) and opens the app. */
    public static HomeA open(WktSession session) {
        if (session != null)
            WktPreferences.getInstance().saveWktData(Serializer.serializeObj(session));
        ActivityController<HomeA> controller = HomeScreens.openHome();
        OPENED.add(controller);
        return controller.get();
    }

    /** Leaves the app: each opened HomeA is closed, which frees the shared fragment instances. */
    public static void closeAll() {
        for (ActivityController<HomeA> controller : OPENED)
            controller.pause().stop().destroy();
        OPENED.clear();
        HomeScreens.idle();
    }

    /** Clicks a view of the dialog shown last. */
    public static void clickDialog(HomeA home, int id) {
        HomeScreens.tap(HomeScreens.dialog(home).findViewById(id));
    }

    /** The first column of a query's rows, space-separated. */
    public static String query(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = PushupDB.getInstance().getDatabaseInstance().rawQuery(sql, null)) {
            while (cursor.moveToNext())
                out.append(out.length() == 0 ? "" : " ").append(cursor.getString(0));
        }
        return out.toString();
    }
}
