/*
 * Drives HomeA's navigation drawer and home shortcuts as a returning user. The settings,
 * statistics and reminder screens are each opened both from the drawer and from a home shortcut,
 * then left with Back. The program items start ProgramsActivity, and share and rate put text on
 * the clipboard and start an intent. The last Back on home finishes the activity.
 */
package com.talnevia.pushupcounter.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.talnevia.pushupcounter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Base of the store link; the app's package name is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private HomeA home;

    @Test
    public void drawerItemsAndHomeShortcutsOpenTheirScreens() {
        home = openHome().get();
        // Each row holds a drawer item, the home shortcut for the same screen, and a view that
        // only that screen shows.
        int[][] screens = {{R.id.nav_setting, R.id.fr_home_setting, R.id.fr_sett_enable_tts},
                {R.id.nav_statistics, R.id.fr_home_stats, R.id.fr_stat_list},
                {R.id.nav_reminder, R.id.fr_home_reminder, R.id.fr_reminder_save}};
        for (int[] screen : screens) {
            drawer(screen[0]);
            assertShown(screen[2]);
            back();
            click(home, screen[1]);
            assertShown(screen[2]);
            back();
        }
        drawer(R.id.nav_program);
        assertNotNull(follow(home, ProgramsActivity.class).findViewById(R.id.fr_program_list_new_button));
        click(home, R.id.fr_home_program);
        // The shortcut's start is read without building the activity, since follow() already took
        // the intent the drawer item started.
        assertEquals(ProgramsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer(R.id.nav_home);
        assertShown(R.id.fr_home_program);

        drawer(R.id.nav_share);
        String link = STORE + home.getPackageName();
        // Share puts a message with the app name and store link on the clipboard. It sends the
        // same text inside a chooser intent.
        assertEquals("Push Up Perfect with\n" + home.getString(R.string.app_name) + "\n " + link, clipboard());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(clipboard(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Rate copies only the link and starts an intent whose data is that link.
        drawer(R.id.nav_rate);
        assertEquals(link, clipboard());
        assertEquals(link, shadowOf(home).getNextStartedActivity().getDataString());
        drawer(R.id.nav_challenge);
        // The challenge item shows a message and leaves the home fragment in place.
        assertTrue(shows(home, "Coming Soon"));
        assertShown(R.id.fr_home_program);
        click(home, R.id.home_our_adview);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith(STORE));

        back();
        assertTrue(home.isFinishing());
    }

    private void drawer(int item) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idle();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    private void back() {
        assertFalse(home.isFinishing());
        home.onBackPressed();
        idle();
        // Back either finishes HomeA or returns to the home fragment, whose setting shortcut must
        // then show.
        if (!home.isFinishing()) {
            assertShown(R.id.fr_home_setting);
        }
    }

    private void assertShown(int id) {
        assertTrue(home.findViewById(id).isShown());
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
