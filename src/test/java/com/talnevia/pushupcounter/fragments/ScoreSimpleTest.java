/*
 * Opens HomeA on finished single-set sessions built by ScoreHost and checks ScoreSimpleFragment's
 * labels, totals, pace, best and three-bar chart. It then edits the count through the dialog,
 * restores it, saves or discards, and reads the outcome from the session tables, ExtrasTable and
 * WktPreferences. The second test saves one session first, so a later session's chart and best
 * compare against it and against the per-type last value.
 */
package com.talnevia.pushupcounter.fragments;

import android.view.ViewGroup;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.database.ExtrasTable;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static com.talnevia.pushupcounter.ScoreHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreSimpleTest {

    @Test
    public void recordScoreShowsEditsRestoresAndSaves() {
        // One set of 20 in 30 s at timestamp 1000 gives a pace of 20 / 0.5 min = 40.00. The chart
        // is Now 20, Best 20 and Last 0, since nothing was saved before.
        HomeA home = open(session(simple(ProgramType.TYPE_RECORD), 1000, 30000, 20));
        assertTrue(shown(home) instanceof ScoreSimpleFragment);
        assertEquals("Record", text(home, R.id.fr_score_wkt_type));
        assertEquals(" 0m 30s", text(home, R.id.fr_score_s_wkt_total_time));
        assertEquals("1", text(home, R.id.fr_score_total_sets));
        assertEquals("20", text(home, R.id.fr_score_s_wkt_total_count));
        assertEquals("40.00", text(home, R.id.fr_score_average_pace));
        assertEquals("20", text(home, R.id.fr_score_best));
        assertEquals("20 20 0", chart(home));

        // Capped at 60 a minute x 0.5 active minutes = 30: 20+10 passes, +1 does not.
        tap(home, R.id.fr_score_s_wkt_edit_data);
        // Ten and then one more would make 31, but the count stops at 30; the pace becomes 30 /
        // 0.5 = 60.00, and Best follows Now up to 30.
        clickDialog(home, R.id.fr_score_s_panel_inc10);
        clickDialog(home, R.id.fr_score_s_panel_inc1);
        assertEquals("30", text(dialog(home), R.id.count_dialog_count));
        clickDialog(home, R.id.count_dialog_ok);
        assertEquals("30", text(home, R.id.fr_score_s_wkt_total_count));
        assertEquals("30", text(home, R.id.fr_score_best));
        assertEquals("60.00", text(home, R.id.fr_score_average_pace));
        assertEquals("30 30 0", chart(home));

        // Restore returns the count and chart to the recorded 20, dropping the edit.
        tap(home, R.id.fr_score_s_wkt_restore_data);
        assertEquals("20", text(home, R.id.fr_score_s_wkt_total_count));
        assertEquals("20 20 0", chart(home));

        // Saving writes the restored 20, not the edited 30, along with the 30 000 ms duration and
        // the 1000 timestamp. The in-progress workout data is cleared from preferences.
        tap(home, R.id.fr_score_s_save);
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals("20 30000 1000", query("SELECT count || ' ' || dur || ' ' || timestamp FROM session_table"));
        assertEquals("20", query("SELECT repCount FROM session_wkt_table"));
        assertEquals(20, ExtrasTable.getInstance().getTotalCount(WktGroup.PUSHUP));
        assertEquals(20, ExtrasTable.getInstance().getBestCount(WktGroup.PUSHUP));
        assertEquals(20, ExtrasTable.getInstance().getLastData(WktGroup.PUSHUP, ProgramType.TYPE_RECORD).get(0).getCount());
        assertEquals("", WktPreferences.getInstance().getWktData());
        closeAll();
        // After the save, a plain home screen opens with the default program.
        assertEquals("Program1", text(open(null), R.id.fr_home_program_name));
    }

    @Test
    public void chartShowsBestAndLastPerTypeAndDiscardSavesNothing() {
        // The 25 saved here is what the next session compares against.
        HomeA home = open(session(simple(ProgramType.TYPE_RECORD), 1000, 30000, 25));
        tap(home, R.id.fr_score_s_save);
        closeAll();

        home = open(session(simple(ProgramType.TYPE_RECORD), 2000, 30000, 20));
        // The new 20 is compared with Best 25 and Last 25 from the saved session.
        assertEquals("20 25 25", chart(home));
        assertEquals("25", text(home, R.id.fr_score_best));
        tap(home, R.id.fr_score_s_wkt_edit_data);
        clickDialog(home, R.id.fr_score_s_panel_inc10);
        clickDialog(home, R.id.count_dialog_ok);
        // Raising Now to 30 lifts the Best bar to 30, while Last stays at the stored 25.
        assertEquals("30 30 25", chart(home));

        // Back asks before discarding; answering No keeps the score screen.
        home.onBackPressed();
        idle();
        assertEquals("Discard the session?", text(dialog(home), R.id.yesno_dialog_text));
        clickDialog(home, R.id.yesno_dialogBtnNo);
        assertTrue(shown(home) instanceof ScoreSimpleFragment);
        tap(home, R.id.fr_score_s_discard);
        clickDialog(home, R.id.yesno_dialogBtnYes);
        assertTrue(shown(home) instanceof HomeFragment);
        // Only the first session is stored and the total stays 25, so discarding writes nothing;
        // the workout data is still cleared.
        assertEquals("1", query("SELECT COUNT(*) FROM session_table"));
        assertEquals(25, ExtrasTable.getInstance().getTotalCount(WktGroup.PUSHUP));
        assertEquals("", WktPreferences.getInstance().getWktData());
        closeAll();
        // Last is kept per program type: no count-down was saved yet.
        home = open(session(simple(ProgramType.TYPE_COUNT), 3000, 30000, 15));
        assertEquals("Count Down", text(home, R.id.fr_score_wkt_type));
        // The best of 25 carries over to the count-down type, while Last is 0.
        assertEquals("15 25 0", chart(home));
    }

    /** The chart's bars Now, Best, Last. */
    static String chart(HomeA home) {
        // The graph container's first child is the chart view; its first series holds the three
        // bars, and their values are truncated to ints.
        GraphicalView view = (GraphicalView) ((ViewGroup) home.findViewById(R.id.fr_score_s_graph)).getChildAt(0);
        XYSeries bars = view.getChart().getDataset().getSeriesAt(0);
        return (int) bars.getY(0) + " " + (int) bars.getY(1) + " " + (int) bars.getY(2);
    }
}
