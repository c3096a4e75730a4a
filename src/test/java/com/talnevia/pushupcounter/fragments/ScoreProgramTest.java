/*
 * Opens HomeA on a finished program session built by ScoreHost and checks that
 * ScoreProgramFragment shows its guide. It checks totals and per-set rows, edits two sets' counts
 * through the count dialog, and saves. The saved result is then read back through raw queries on
 * the session tables and through the ExtrasTable totals. A second program session shows that the
 * guide does not return once dismissed.
 */
package com.talnevia.pushupcounter.fragments;

import android.view.View;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.database.ExtrasTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static com.talnevia.pushupcounter.ScoreHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreProgramTest {

    @Test
    public void programScoreEditsEachSetAndSaves() {
        // The session has timestamp 1000, 30 000 ms per set and four sets of 5, 8, 10 and 4. Four
        // sets of 30 s total " 2m 00s".
        HomeA home = open(session(program(), 1000, 30000, 5, 8, 10, 4));
        assertTrue(shown(home) instanceof ScoreProgramFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_score_simple_guide).getVisibility());
        click(home, R.id.fr_score_guide_ok);
        assertEquals(View.GONE, home.findViewById(R.id.fr_score_simple_guide).getVisibility());
        assertEquals(" 2m 00s", text(home, R.id.fr_score_s_wkt_program_total_time));
        assertEquals("4", text(home, R.id.fr_score_total_program_sets));
        assertEquals("1 5  0m 30s|2 8  0m 30s|3 10  0m 30s|4 4  0m 30s", rows(home));

        // Set 1 to the last set's count, then set 2: only the edited sets change.
        tap(row(home, R.id.fr_score_program_set_container, 0).findViewById(R.id.item_score_program_set_edit));
        // The dialog opens at the set's count of 5; one decrement makes it 4. The second set then
        // goes from 8 up to 9.
        assertEquals("5", text(dialog(home), R.id.count_dialog_count));
        clickDialog(home, R.id.fr_score_s_panel_dec1);
        clickDialog(home, R.id.count_dialog_ok);
        tap(row(home, R.id.fr_score_program_set_container, 1).findViewById(R.id.item_score_program_set_edit));
        clickDialog(home, R.id.fr_score_s_panel_inc1);
        clickDialog(home, R.id.count_dialog_ok);
        assertEquals("1 4  0m 30s|2 9  0m 30s|3 10  0m 30s|4 4  0m 30s", rows(home));

        tap(home, R.id.fr_score_s_save);
        assertTrue(shown(home) instanceof HomeFragment);
        // The saved total is 4 + 9 + 10 + 4 = 27, and the best is the largest set, 10.
        assertEquals("27", query("SELECT count FROM session_table"));
        // One session_wkt_table row per set, in wid order, holding the edited counts.
        assertEquals("4 9 10 4", query("SELECT repCount FROM session_wkt_table ORDER BY wid"));
        assertEquals(27, ExtrasTable.getInstance().getTotalCount(WktGroup.PUSHUP));
        assertEquals(10, ExtrasTable.getInstance().getBestCount(WktGroup.PUSHUP));
        assertEquals(4, ExtrasTable.getInstance().getLastData(WktGroup.PUSHUP, ProgramType.TYPE_SET).get(0).getCount());
        closeAll();
        // With no session given, home opens on its own fragment.
        assertTrue(shown(open(null)) instanceof HomeFragment);
        closeAll();
        home = open(session(program(), 2000, 30000, 1, 1, 1, 1)); // the guide is shown only once
        assertEquals(View.GONE, home.findViewById(R.id.fr_score_simple_guide).getVisibility());
    }

    /**
     * Joins the first four rows as "id count time" with "|" between rows. The time text starts
     * with a space, hence the double spaces in the expected strings.
     */
    private static String rows(HomeA home) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = row(home, R.id.fr_score_program_set_container, i);
            out.append(i == 0 ? "" : "|").append(text(row, R.id.item_score_program_set_id)).append(' ')
                    .append(text(row, R.id.item_score_program_set_count)).append(' ')
                    .append(text(row, R.id.item_score_program_time));
        }
        return out.toString();
    }
}
