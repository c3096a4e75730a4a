/*
 * Walks the whole first run of the app under Robolectric with native graphics, so views draw real
 * pixels. start() takes the activity HomeA opens on a fresh install and presses Next page by page,
 * answering the storage prompt on the permission page. It then presses Done and builds the HomeA
 * that Done starts. show() lays out and captures each screen, and printTexts() walks its view tree
 * for visible text.
 */
package com.talnevia.pushupcounter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.activities.ActivityFirstLaunch;
import com.talnevia.pushupcounter.activities.HomeA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the launcher activity as a new user would, walks the first-launch
 * pages, grants the storage permission at its prompt, taps Done, and for each screen prints the
 * texts it shows and writes a screenshot to target/. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HomeA launcher = Robolectric.buildActivity(HomeA.class).setup().get();
        // With no first launch recorded, the launcher activity starts ActivityFirstLaunch at once.
        // Its intent is read back from the shadow and built by hand, since Robolectric does not
        // start activities itself.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ActivityFirstLaunch pager = Robolectric.buildActivity(ActivityFirstLaunch.class, next).setup().get();
        show(pager, "first-launch");
        View nextButton = pager.findViewById(R.id.ac_first_launch_next);
        while (nextButton.getVisibility() == View.VISIBLE) {
            // The grant button may be null while its page is not inflated. Once it is shown, the
            // permission is granted at app level first, so any permission check agrees with the
            // granted result delivered next under the code of the request the click made.
            View grant = pager.findViewById(R.id.flp2_grantCompulsory);
            if (grant != null && grant.isShown()) {
                grant.performClick();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int requestCode = shadowOf(pager).getLastRequestedPermission().requestCode;
                pager.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }
            // Idling the main looper lets the page change, and the button updates it posts, run
            // before Next's visibility is read again.
            nextButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        pager.findViewById(R.id.ac_first_launch_done).performClick();
        // Done starts HomeA, and its intent is built the same way as the first one.
        HomeA home = Robolectric.buildActivity(HomeA.class, shadowOf(pager).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(home, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at its current size so the drawing reflects the
        // final state. An empty window, of zero width or height, would make createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("== " + name + ":");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if target/ does not exist. PNG is lossless, so the quality of
        // 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, since isShown is false for all its
        // children. Empty texts are skipped, and children are printed in order, depth first.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
