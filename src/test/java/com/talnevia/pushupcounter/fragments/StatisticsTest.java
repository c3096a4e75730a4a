/*
 * Saves two sessions through the score screen, a one-set time session and a four-set program
 * session, then opens the statistics list from home. The test checks the empty-state text, the
 * order and formatting of the rows and the back navigation. Sessions are built and opened with
 * ScoreHost and tapped through HomeScreens.
 */
package com.talnevia.pushupcounter.fragments;

import android.view.View;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.database.SessionTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static com.talnevia.pushupcounter.ScoreHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void savedWorkoutsListNewestFirstAndBackReturnsHome() {
        // GregorianCalendar months count from zero, so 0 and 2 are the first and third months;
        // both instants are in local time.
        long jan22 = new GregorianCalendar(2024, 0, 22, 9, 5).getTimeInMillis();
        long mar3 = new GregorianCalendar(2024, 2, 3, 18, 40).getTimeInMillis();
        HomeA empty = open(null);
        tap(empty, R.id.fr_home_stats);
        // With nothing saved, the list's default text is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.fr_stat_default_text).getVisibility());
        closeAll();
        tap(open(session(simple(ProgramType.TYPE_TIME), jan22, 60000, 20)), R.id.fr_score_s_save);
        closeAll();
        HomeA home = open(session(program(), mar3, 30000, 5, 8, 10, 4));
        tap(home, R.id.fr_score_s_save);

        tap(home, R.id.fr_home_stats);
        assertTrue(shown(home) instanceof StatisticsFragment);
        assertEquals(View.GONE, home.findViewById(R.id.fr_stat_default_text).getVisibility());
        StringBuilder rows = new StringBuilder();
        // Each set is its own row. The newer program session comes first, with its sets in reverse
        // order (4, 10, 8, 5), and the single 20 from the older session follows.
        for (int i = 0; i < 5; i++) {
            View row = row(home, R.id.fr_stat_list, i);
            rows.append(text(row, R.id.item_stats_list_count)).append(' ').append(text(row, R.id.item_stats_list_date))
                    .append(' ').append(text(row, R.id.item_stats_list_time)).append('|');
        }
        assertEquals("4 3 Mar 6:40 p.m.|10 3 Mar 6:40 p.m.|8 3 Mar 6:40 p.m.|5 3 Mar 6:40 p.m.|20 22 Jan 9:05 a.m.|",
                rows.toString());
        // Five rows in all: there is no sixth.
        assertNull(row(home, R.id.fr_stat_list, 5));
        // A query with equal start and end bounds still finds the program session with its four
        // sets.
        assertEquals(4, SessionTable.getInstance().getSessionList(mar3, mar3).get(0).getSetList().size());

        tap(home, R.id.fr_stat_nav_back);
        assertTrue(shown(home) instanceof HomeFragment);
    }
}
