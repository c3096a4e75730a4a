/*
 * Runs the onboarding pager shown on first launch. It picks a list of page layouts by Android
 * version, hands them to the pager adapter, and keeps the prev, next and done buttons in step with
 * the selected page. On Android M and later an extra storage-permission page sits at index 3, and
 * the pager locks swiping there until WRITE_STORAGE is granted. The permission answer comes back
 * through requestPermissionResult, which unlocks the pager. Finishing saves the first-launch flag
 * and opens HomeA.
 */
package com.talnevia.pushupcounter.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnevia.pushupcounter.AppConstants;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.ViewPagerWithScrollOnOff;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.adapters.FirstLaunchViewPagerAdapater;

public class
        ActivityFirstLaunch extends BaseActivity
{
    /**
     * Pager whose swiping can be switched off; setScroll toggles it together with the prev and
     * next buttons.
     */
    private ViewPagerWithScrollOnOff    mViewPager;
    /**
     * Layout ids in display order; its length decides which position counts as the last page.
     */
    private int[]                       pages;


    private static String CLASS="ActivityFirstLaunch";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_launch);

        mViewPager = (ViewPagerWithScrollOnOff) findViewById(R.id.home_first_launch_pager);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            // Six pages from M on: page3 lands at index 3, the only position that onPageSelected
            // gates on the storage permission.
            pages=new int[]{R.layout.first_launch_page1,
                    R.layout.first_launch_page2_1,R.layout.first_launch_page2_2,
                    R.layout.first_launch_page3,
                    R.layout.first_launch_page4,
                    R.layout.first_launch_page5
            };
        }
        else
        {
            // Below M there are no runtime permissions, so page3 is left out and there are five
            // pages (last index 4); index 3 here is page4 and gets no gating.
            pages=new int[]{R.layout.first_launch_page1,
                    R.layout.first_launch_page2_1,R.layout.first_launch_page2_2,
                    R.layout.first_launch_page4,
                    R.layout.first_launch_page5
            };
        }

        // Sets the button state for the starting page 0 before any page change reaches the
        // listener.
        findViewById(R.id.ac_first_launch_prev).setVisibility(View.GONE);
        mViewPager.setAdapter(new FirstLaunchViewPagerAdapater(this,pages));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Re-enables swiping on each selection so a lock set on the permission page does
                // not carry over to other pages; the position 3 branch may turn it off again.
                mViewPager.setScrollEnabled(true);
                if (position==0)
                {
                    findViewById(R.id.ac_first_launch_prev).setVisibility(View.GONE);
                    findViewById(R.id.ac_first_launch_next).setVisibility(View.VISIBLE);
                }
                else if (position==pages.length-1)
                {
                    findViewById(R.id.ac_first_launch_prev).setVisibility(View.VISIBLE);
                    findViewById(R.id.ac_first_launch_next).setVisibility(View.GONE);
                }
                else
                {

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                    {
                        if(position==3) {
                            // With six pages, position 3 is the permission page: if storage is not
                            // yet granted, both arrows hide and swiping stops, so the user must
                            // press the grant button to move on.
                            setScroll(checkPermission(AppConstants.PermissionConstants.PERMISSIONS_WRITE_STORAGE));
                        }
                        else
                        {

                            findViewById(R.id.ac_first_launch_prev).setVisibility(View.VISIBLE);
                            findViewById(R.id.ac_first_launch_next).setVisibility(View.VISIBLE);
                        }

                    }
                    else
                    {
                        findViewById(R.id.ac_first_launch_prev).setVisibility(View.VISIBLE);
                        findViewById(R.id.ac_first_launch_next).setVisibility(View.VISIBLE);
                    }
                }

                // Done shows only on the last page, e.g. position 5 with six pages or position 4
                // with five.
                if (position==pages.length-1)
                {
                    findViewById(R.id.ac_first_launch_done).setVisibility(View.VISIBLE);
                }
                else
                {
                    findViewById(R.id.ac_first_launch_done).setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    @Override
    public void showSnackBar(String content)
    {
        Snackbar bar = Snackbar.make(findViewById(android.R.id.content), content, Snackbar.LENGTH_LONG);
        bar.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onCall(Bundle iBundle)
    {

    }

    /**
     * A storage denial leaves the pager locked and shows why; a grant unlocks it. Camera is
     * optional, so a denial only shows a message and never blocks the pager.
     */
    @Override
    protected void requestPermissionResult(boolean state,AppConstants.PermissionConstants iPermissionType)
    {
        if (iPermissionType==AppConstants.PermissionConstants.PERMISSIONS_WRITE_STORAGE ) {
            if (!state) {
                showSnackBar("This permission is required");
            } else {
                setScroll(true);
            }
        }
        else if (!state)
        {
            switch (iPermissionType)
            {
                case PERMISSIONS_CAMERA:
                    showSnackBar("Camera/Flashlight permission denied");
                    break;
            }
        }
    }


    /**
     * Click handler for the navigation and grant buttons, matched by view id.
     */
    public void click(View iView)
    {
        switch (iView.getId())
        {

            case R.id.ac_first_launch_prev:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                break;
            case R.id.ac_first_launch_next:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                break;

            case R.id.flp2_grantCompulsory:
                checkAndRequestPermission(AppConstants.PermissionConstants.PERMISSIONS_WRITE_STORAGE);
                break;
            case R.id.flp2_grantOptional:
                checkAndRequestPermission(AppConstants.PermissionConstants.PERMISSIONS_CAMERA);
                break;

            // Marks first launch as done, opens HomeA and finishes this activity so Back does not
            // return to onboarding.
            case R.id.ac_first_launch_done:
                WktPreferences.getInstance().setFirstLaunch();
                Intent aIntent = new Intent(this, HomeA.class);
                startActivity(aIntent);
                finish();
                break;
        }
    }

    /**
     * Shows or hides both arrows and sets pager swiping to the same state, so while locked the
     * user cannot move on by either route.
     */
    private void setScroll(boolean state)
    {
        if (state)
        {

            findViewById(R.id.ac_first_launch_prev).setVisibility(View.VISIBLE);
            findViewById(R.id.ac_first_launch_next).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.ac_first_launch_prev).setVisibility(View.GONE);
            findViewById(R.id.ac_first_launch_next).setVisibility(View.GONE);
        }
        mViewPager.setScrollEnabled(state);
    }
}
