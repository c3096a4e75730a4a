package com.talnevia.pushupcounter;

import android.Manifest;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WktPreferences.getInstance().setFirstLaunch();
        if (session != null)
            WktPreferences.getInstance().saveWktData(Serializer.serializeObj(session));
        ActivityController<HomeA> controller = Robolectric.buildActivity(HomeA.class).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /** Leaves the app: each opened HomeA is closed, which frees the shared fragment instances. */
    public static void closeAll() {
        for (ActivityController<HomeA> controller : OPENED)
            controller.pause().stop().destroy();
        OPENED.clear();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shown(HomeA home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void click(HomeA home, int id) {
        click(home.findViewById(id));
    }

    /** Clicks a view of the dialog shown last. */
    public static void clickDialog(HomeA home, int id) {
        click(dialog(home).findViewById(id));
    }

    public static View dialog(HomeA home) {
        DialogFragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment)
                shown = (DialogFragment) f;
        return shown == null ? null : shown.getDialog().getWindow().getDecorView();
    }

    public static String text(HomeA home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    /** Lays the list out and returns the row at position (null when there is none). */
    public static View row(HomeA home, int listId, int position) {
        RecyclerView list = home.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
