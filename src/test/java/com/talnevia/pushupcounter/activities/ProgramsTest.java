/*
 * Creates, edits and deletes workout programs through ProgramsActivity, opened from HomeA's
 * program shortcut. It checks the default program's row and edits a long program's last set after
 * scrolling to it. It then builds a new program with a name, rest time and sets, covers both
 * discarding and saving edits, picks the new program on home, and deletes the default program
 * across a screen rotation. Both activities stay alive, so home can still be clicked while the
 * list is open.
 */
package com.talnevia.pushupcounter.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.database.ProgramTable;
import com.talnevia.pushupcounter.workout.WktHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {
    private ProgramsActivity activity;

    @Test
    public void createEditAndDeletePrograms() {
        HomeA home = openHome().get();
        // Eight sets of 3 to 30 follow the first argument. They sum to 119, the total the editor
        // shows below.
        WktHost.addProgram("Long", 0, 3, 5, 8, 12, 16, 20, 25, 30);
        click(home, R.id.fr_home_program);
        ActivityController<ProgramsActivity> screen = Robolectric.buildActivity(ProgramsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        activity = screen.get();
        idle();
        // The default program has four sets of 5, 10, 10 and 5, which add up to 30.
        View first = row(activity, R.id.fr_program_list_recycler_view, 0);
        assertEquals("Program1", text(first, R.id.item_program_list_label));
        assertEquals("4", text(first, R.id.item_program_list_total_sets));
        assertEquals("30", text(first, R.id.item_program_list_total_count));
        assertEquals("5 - 10 - 10 - 5", text(first, R.id.item_program_list_info));

        // Only three sets fit on the screen: set 8 is edited after scrolling down to it.
        click(row(activity, R.id.fr_program_list_recycler_view, 1));
        assertEditor("Long", 8, 119);
        // Set index 7 goes from 30 to 33, so the total rises by 3 to 122. The first row is read
        // after row() scrolls back up, and the scrolling leaves the total unchanged.
        setCount(7, "33");
        assertEditor("Long", 8, 122);
        assertEquals("3", text(row(activity, R.id.fr_program_create_list, 0), R.id.item_program_set_list_count));
        assertEquals("33", text(row(activity, R.id.fr_program_create_list, 7), R.id.item_program_set_list_count));
        assertEditor("Long", 8, 122);
        click(activity, R.id.fr_program_create_save_button);
        assertEquals("3 - 5 - 8 - 12 - 16 - 20 - 25 - 33", info(1));

        click(activity, R.id.fr_program_list_new_button);
        // A new program starts with one set of 10.
        assertEditor("New Program", 1, 10);
        click(activity, R.id.fr_program_create_label_container);
        ((EditText) dialog(activity).findViewById(R.id.d_txt_ip_edit)).setText("Evening");
        click(dialog(activity).findViewById(R.id.d_txt_ip_ok));
        click(activity, R.id.fr_program_set_time_gap_container);
        ((NumberPicker) dialog(activity).findViewById(R.id.time_dialog_s0)).setValue(30);
        click(dialog(activity).findViewById(R.id.time_dialog__ok));
        assertEquals(" 0m 30s", text(activity, R.id.fr_program_set_time_gap));

        click(activity, R.id.fr_program_create_new_wkt);
        ((NumberPicker) dialog(activity).findViewById(R.id.count_tn)).setValue(0);
        click(dialog(activity).findViewById(R.id.count_dialog_ok));
        assertEditor("Evening", 2, 11);
        setCount(1, "7");
        assertEditor("Evening", 2, 17);
        // Deleting the set of 10 leaves the 7. Deleting that last set still leaves one set, now
        // counting 1.
        click(row(activity, R.id.fr_program_create_list, 0).findViewById(R.id.item_program_set_list_delete));
        assertEditor("Evening", 1, 7);
        click(row(activity, R.id.fr_program_create_list, 0).findViewById(R.id.item_program_set_list_delete));
        assertEditor("Evening", 1, 1);
        click(activity, R.id.fr_program_create_new_wkt);
        click(dialog(activity).findViewById(R.id.count_dialog_cancel)); // the new set of 10 stays
        assertEditor("Evening", 2, 11);
        click(activity, R.id.fr_program_create_save_button);

        assertEquals("Evening", text(row(activity, R.id.fr_program_list_recycler_view, 2), R.id.item_program_list_label));
        assertEquals("1 - 10", info(2));
        // Evening is third in the stored list, after the default program and Long.
        assertEquals(30000, ProgramTable.getInstance().getRecordList().get(2).getGapTimeSet());

        click(row(activity, R.id.fr_program_list_recycler_view, 2));
        setCount(0, "4");
        // Back with an unsaved change asks before discarding it, and Yes keeps the saved 1 - 10.
        activity.onBackPressed();
        idle();
        assertEquals("Discard changes ?", text(dialog(activity), R.id.yesno_dialog_text));
        click(dialog(activity).findViewById(R.id.yesno_dialogBtnYes));
        assertEquals("1 - 10", info(2));
        click(row(activity, R.id.fr_program_list_recycler_view, 2));
        // With no changes, Back leaves the editor without a dialog, as the direct row click after
        // it shows.
        activity.onBackPressed();
        idle();

        click(row(activity, R.id.fr_program_list_recycler_view, 2));
        setCount(0, "4");
        click(activity, R.id.fr_program_create_save_button);
        assertEquals("4 - 10", info(2));
        // Picking the third program in home's dialog makes it the program home shows.
        click(home, R.id.fr_home_edit_program1);
        click(row((RecyclerView) dialog(home).findViewById(R.id.dialog_tone__list), 2));
        assertEquals("Evening", text(home, R.id.fr_home_program_name));

        click(row(activity, R.id.fr_program_list_recycler_view, 0).findViewById(R.id.item_program_list_delete));
        activity = screen.recreate().get(); // the screen is turned
        idle();
        // The confirmation dialog comes back with the recreated activity. Yes removes the default
        // program, so Evening moves to index 1 and two programs remain.
        assertEquals("Are you sure you want to Delete?\nAll data will still be kept", text(dialog(activity), R.id.yesno_dialog_text));
        click(dialog(activity).findViewById(R.id.yesno_dialogBtnYes));
        assertEquals("4 - 10", info(1));
        assertEquals(2, ProgramTable.getInstance().getRecordList().size());
    }

    private void assertEditor(String name, int sets, int total) {
        assertEquals(name, text(activity, R.id.fr_program_create_label));
        assertEquals("" + sets, text(activity, R.id.fr_program_create_total_sets));
        assertEquals("" + total, text(activity, R.id.fr_program_create_total));
    }

    /**
     * row() scrolls the set into view first. The editor reads the typed count at once, as the
     * totals checked after each call show.
     */
    private void setCount(int set, String count) {
        ((EditText) row(activity, R.id.fr_program_create_list, set).findViewById(R.id.item_program_set_list_count)).setText(count);
    }

    private String info(int program) {
        return text(row(activity, R.id.fr_program_list_recycler_view, program), R.id.item_program_list_info);
    }
}
