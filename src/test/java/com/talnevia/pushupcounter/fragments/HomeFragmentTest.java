/*
 * Tests drive the home fragment through two helpers. WktHost waits for asynchronously updated
 * texts and steps a workout through its count-down and stop, and HomeScreens opens home and taps
 * views and dialogs. The first test checks the rotating stats captions and the count and
 * time-limit dialogs, which write to ExtrasTable. It also checks that the chosen program is stored
 * in WktPreferences. The second test checks that zero entries are raised to minimums and that the
 * double-tap question is asked only once, then runs a workout through to the score screen.
 */
package com.talnevia.pushupcounter.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.database.ExtrasTable;
import com.talnevia.pushupcounter.workout.WktHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static com.talnevia.pushupcounter.workout.WktHost.shownFragment;
import static com.talnevia.pushupcounter.workout.WktHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J2: the home screen's stats, its count, time limit and program edits, the double-tap question. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talnevia.pushupcounter")
public class HomeFragmentTest {
    /**
     * Rebuilt before every test so waits and workout state never carry over between tests.
     */
    private WktHost host;

    @Before
    public void setUp() {
        host = new WktHost();
    }

    /**
     * Sets a NumberPicker in the currently open dialog; the dialog must already be showing.
     */
    private static void pick(HomeA home, int id, int value) {
        ((NumberPicker) dialog(home).findViewById(id)).setValue(value);
    }

    @Test
    public void homeAlternatesStatsAndEditsCountTimeLimitAndProgram() throws Exception {
        ActivityController<HomeA> screen = openHome();
        HomeA home = screen.get();
        assertEquals("Program1", text(home, R.id.fr_home_program_name));
        // A second program is stored before the checks, so the program picker later lists two
        // rows.
        Program two = WktHost.addProgram("Two", 2000, 2);
        // The stats panel changes its captions over time. These two waits require the "Last
        // Active"/"Not Started" pair and then the "Total"/"0" pair to appear.
        host.await(() -> texts(home, R.id.fr_home_stats_text1).contains("Last Active")
                && texts(home, R.id.fr_home_stats_text2).contains("Not Started"));
        host.await(() -> texts(home, R.id.fr_home_stats_text1).contains("Total")
                && texts(home, R.id.fr_home_stats_text2).contains("0"));

        tap(home, R.id.fr_home_edit_countdown1);
        // The two pickers are digits, tens 2 and ones 5, which combine to 25 on screen and in
        // ExtrasTable.
        pick(home, R.id.count_tn, 2);
        pick(home, R.id.count_on, 5);
        tap(dialog(home).findViewById(R.id.count_dialog_ok));
        assertEquals("25", text(home, R.id.fr_home_countdown_count));
        assertEquals(25, ExtrasTable.getInstance().getLastCount(WktGroup.PUSHUP));

        tap(home, R.id.fr_home_edit_timelimit1);
        // One minute and 30 seconds is stored as 90 000 ms and shown as " 1m 30s".
        pick(home, R.id.time_dialog_m0, 1);
        pick(home, R.id.time_dialog_s0, 30);
        tap(dialog(home).findViewById(R.id.time_dialog__ok));
        assertEquals(" 1m 30s", text(home, R.id.fr_home_timelimit_count));
        assertEquals(90000, ExtrasTable.getInstance().getLastTimeMillis(WktGroup.PUSHUP));
        tap(home, R.id.fr_home_edit_timelimit1);
        // A full hour switches to the "1h 00m 00s" form, which has no leading space, unlike the
        // minute form.
        pick(home, R.id.time_dialog_h0, 1);
        pick(home, R.id.time_dialog_m0, 0);
        pick(home, R.id.time_dialog_s0, 0);
        tap(dialog(home).findViewById(R.id.time_dialog__ok));
        assertEquals("1h 00m 00s", text(home, R.id.fr_home_timelimit_count));

        tap(home, R.id.fr_home_edit_program1);
        // Both stored programs are listed. Tapping the second selects "Two" and saves its id as
        // the default program.
        RecyclerView programs = (RecyclerView) dialog(home).findViewById(R.id.dialog_tone__list);
        assertEquals(2, programs.getChildCount());
        tap(programs.getChildAt(1));
        assertEquals("Two", text(home, R.id.fr_home_program_name));
        assertEquals(two.getId(), WktPreferences.getInstance().getDefaultProgramId());
        screen.pause();
    }

    @Test
    public void zeroCountAndTimeAreStoredAsOneAndAMinuteAndDoubleTapIsAskedOnce() throws Exception {
        // The time limit is preset to 30 s before home opens, so zeroing only the seconds below
        // leaves no time at all.
        ExtrasTable.getInstance().setLastTimeMillis(WktGroup.PUSHUP, 30000);
        HomeA home = openHome().get();
        tap(home, R.id.fr_home_edit_countdown1);
        // From the default count of 10, zeroing the tens gives 0, which is raised to 1.
        pick(home, R.id.count_tn, 0);
        tap(dialog(home).findViewById(R.id.count_dialog_ok));
        assertEquals("1", text(home, R.id.fr_home_countdown_count));
        tap(home, R.id.fr_home_edit_timelimit1);
        // Zeroing the 30 seconds gives no time, which is raised to one minute and stored as 60 000
        // ms.
        pick(home, R.id.time_dialog_s0, 0);
        tap(dialog(home).findViewById(R.id.time_dialog__ok));
        assertEquals(" 1m 00s", text(home, R.id.fr_home_timelimit_count));
        assertEquals(60000, ExtrasTable.getInstance().getLastTimeMillis(WktGroup.PUSHUP));

        // The first start asks to enable double tap. Answering No keeps home showing and leaves
        // double tap off, and the next start goes straight into the workout without asking again.
        tap(home, R.id.home_startWktRecord);
        assertEquals("Enable Now", ((TextView) dialog(home).findViewById(R.id.yesno_dialogBtnYes)).getText());
        tap(dialog(home).findViewById(R.id.yesno_dialogBtnNo));
        assertEquals("HomeFragment", shownFragment(home));
        assertFalse(WktPreferences.getInstance().isDoubleTap());
        host.tapStarting(home, R.id.home_startWktRecord);
        assertEquals("SimpleWktFragment", shownFragment(home));
        // The count-down is skipped and the workout finished. awaitStop waits for it to stop
        // before the score fragment is expected.
        host.skipCountdown(home);
        tap(home, R.id.inc_button_bar_wkt_finish);
        host.awaitStop();
        assertEquals("ScoreSimpleFragment", shownFragment(home));
    }
}
