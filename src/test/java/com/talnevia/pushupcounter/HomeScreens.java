package com.talnevia.pushupcounter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.activities.HomeA;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for all tests: the host's part for opening HomeA past the first launch, plus view shortcuts. */
public final class HomeScreens {
    private HomeScreens() {
    }

    /** Grants storage, records the first launch and opens home as the launcher would. */
    public static ActivityController<HomeA> openHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WktPreferences.getInstance().setFirstLaunch();
        ActivityController<HomeA> home = Robolectric.buildActivity(HomeA.class).setup();
        idle();
        return home;
    }

    /** Builds the activity the given one just started, after checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and lets the main looper run; true when the view took the click. */
    public static boolean tap(View view) {
        boolean clicked = view.performClick();
        idle();
        return clicked;
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Clicks a view as a user would: it must be shown and take the click. */
    public static void click(View view) {
        assertTrue(view.isShown());
        assertTrue(tap(view));
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The shown TextView (or Button, e.g. a snackbar's text) under root that reads text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The view of the dialog fragment shown last. */
    public static View dialog(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof DialogFragment && fragments.get(i).isAdded()) {
                return fragments.get(i).getView();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** The fragment HomeA shows. */
    public static Fragment shown(HomeA home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Drags the list half a screen at a time, as a user would, until the row at position shows whole; null when there is none. */
    public static View row(RecyclerView list, int position) {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int step = list.getHeight() / 2;
        while (position < layout.findFirstCompletelyVisibleItemPosition() && list.canScrollVertically(-1)) {
            list.scrollBy(0, -step);
            idle();
        }
        while (position > layout.findLastCompletelyVisibleItemPosition() && list.canScrollVertically(1)) {
            list.scrollBy(0, step);
            idle();
        }
        return layout.findViewByPosition(position);
    }

    public static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }
}
