/*
 * Walks the first-launch pager through its Previous, Next and Done buttons and checks the
 * storage-permission page that locks it. On page 3 every button is hidden and swiping is off until
 * storage is granted. A denial keeps the lock and shows a message, and the camera request is
 * optional. After the grant the pager moves freely to its last page, page 5, where Done replaces
 * Next.
 */
package com.talnevia.pushupcounter.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.talnevia.pushupcounter.HomeScreens;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.ViewPagerWithScrollOnOff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private ActivityFirstLaunch activity;

    @Test
    public void pagerButtonsAndStoragePermissionLock() {
        activity = Robolectric.buildActivity(ActivityFirstLaunch.class).setup().get();
        ViewPagerWithScrollOnOff pager = activity.findViewById(R.id.home_first_launch_pager);
        // On the first page only Next shows.
        assertButtons(View.GONE, View.VISIBLE, View.GONE);

        click(R.id.ac_first_launch_next);
        assertButtons(View.VISIBLE, View.VISIBLE, View.GONE);
        click(R.id.ac_first_launch_prev);
        assertButtons(View.GONE, View.VISIBLE, View.GONE);
        click(R.id.ac_first_launch_next);
        click(R.id.ac_first_launch_next);
        click(R.id.ac_first_launch_next);
        assertEquals(3, pager.getCurrentItem());
        // Page 3 hides all three buttons and turns swiping off, so neither the buttons nor a swipe
        // can leave it.
        assertButtons(View.GONE, View.GONE, View.GONE);
        assertFalse(pager.isScrollEnabled());

        click(R.id.flp2_grantCompulsory);
        PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storage.requestedPermissions);
        // A denied storage request keeps the lock in place.
        deny(storage, "This permission is required");
        assertButtons(View.GONE, View.GONE, View.GONE);
        assertFalse(pager.isScrollEnabled());

        // The camera request can be denied without changing the lock.
        click(R.id.flp2_grantOptional);
        PermissionsRequest camera = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, camera.requestedPermissions);
        deny(camera, "Camera/Flashlight permission denied");

        // Storage is granted at app level before the result is delivered, so a permission check
        // agrees with it. The result reuses the earlier storage request's code, and it unlocks the
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertButtons(View.VISIBLE, View.VISIBLE, View.GONE);
        assertTrue(pager.isScrollEnabled());

        click(R.id.ac_first_launch_next);
        click(R.id.ac_first_launch_next);
        // Page 5 is the last, and Done takes Next's place there. Going back two pages shows that
        // page 3 stays unlocked.
        assertEquals(5, pager.getCurrentItem());
        assertButtons(View.VISIBLE, View.GONE, View.VISIBLE);
        click(R.id.ac_first_launch_prev);
        click(R.id.ac_first_launch_prev);
        assertEquals(3, pager.getCurrentItem());
        assertButtons(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    /** The user denies the permission at its prompt; the activity shows the message. */
    private void deny(PermissionsRequest request, String message) {
        // The result goes straight to the activity as the prompt would return it. idle lets the
        // message appear before it is looked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        HomeScreens.idle();
        assertTrue(HomeScreens.shows(activity, message));
    }

    private void click(int id) {
        HomeScreens.click(activity, id);
    }

    /**
     * The expected values are View visibility constants, compared against Previous, Next and Done
     * in that order.
     */
    private void assertButtons(int prev, int next, int done) {
        assertEquals(prev, activity.findViewById(R.id.ac_first_launch_prev).getVisibility());
        assertEquals(next, activity.findViewById(R.id.ac_first_launch_next).getVisibility());
        assertEquals(done, activity.findViewById(R.id.ac_first_launch_done).getVisibility());
    }
}
