/*
 * Hosts program management in a single fragment container, starting on the program list. Fragments
 * ask for changes through onCall: "pe" opens the program editor and passes the bundle on, "ph"
 * returns to the list, and "B" goes back. Back presses, the toolbar home button and layout clicks
 * are all routed to the current fragment, which decides what happens.
 */
package com.talnevia.pushupcounter.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.talnevia.pushupcounter.AppConstants;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.fragments.FragmentFactory;
import com.talnevia.pushupcounter.fragments.IAFragment;
import com.talnevia.pushupcounter.fragments.ProgramList;

public class ProgramsActivity extends BaseActivity {

    private View mFragmentContainer;
    /**
     * Set by each switchFragment call; null only before the first switch in onCreate.
     */
    private IAFragment mCurrentFragment;
    private final static String CLASS = ProgramsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs);
        //create actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.act_programs_toolbar);
        setSupportActionBar(toolbar);
        //add fragments
        mFragmentContainer = findViewById(R.id.a_programs_fragment_container);
        // The list is shown first, with no bundle.
        switchFragment("ProgramList", null);
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }


    public void click(View aView) {
        if (mCurrentFragment != null) {
            mCurrentFragment.onClick(aView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up button is treated like a back press and handed to the fragment.
            case android.R.id.home:
                mCurrentFragment.onBackClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The system back key never closes the activity directly; that happens only when the fragment
     * sends "B" while the list is showing.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentFragment != null) {
            mCurrentFragment.onBackClick();
        }
    }

    @Override
    public void onCall(Bundle data) {
        if (data.getString("A").equals("pe")) {
            switchFragment("ProgramCreate", data);
        } else if (data.getString("A").equals("ph")) {
            switchFragment("ProgramList", null);
        } else if (data.getString("A").equals("B")) {
            backClick();
        }
    }

    @Override
    protected void requestPermissionResult(boolean state, AppConstants.PermissionConstants iPermissionType) {

    }

    @Override
    public void showSnackBar(String mContent) {
    }

    /**
     * From any fragment other than ProgramList, back returns to the list; from the list it falls
     * through to the default back behaviour, which finishes the activity.
     */
    private void backClick() {
        if (mCurrentFragment != null && !(mCurrentFragment instanceof ProgramList)) {
            switchFragment("ProgramList", null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every call makes a fresh replace, even for the same ID. The bundle, null for the list, is
     * handed to the fragment before the transaction is committed.
     */
    private void switchFragment(String aId, Bundle data) {
        mCurrentFragment = FragmentFactory.getInstance().getFragment(aId, this);
        mCurrentFragment.addBundleData(data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(mFragmentContainer.getId(), mCurrentFragment).commit();
    }
}
