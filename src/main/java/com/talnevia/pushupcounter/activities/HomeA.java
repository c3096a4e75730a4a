/*
 * Hosts the main screen: a toolbar with a navigation drawer, a banner ad and one fragment
 * container whose content switchFragement swaps using IDs resolved by FragmentFactory. On each
 * resume it checks the write-storage permission and then picks the fragment from current state. A
 * running workout service selects the live workout screen by program type, saved workout data in
 * WktPreferences selects the matching score screen, and otherwise the last fragment or the home
 * fragment is shown. Fragments talk back through onCall with a Bundle whose "A" key names the
 * action, and view clicks that click does not handle go to the current fragment.
 */
package com.talnevia.pushupcounter.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talnevia.pushupcounter.AppConstants;
import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.fragments.FragmentFactory;
import com.talnevia.pushupcounter.fragments.HomeFragment;
import com.talnevia.pushupcounter.fragments.IAFragment;
import com.talnevia.pushupcounter.reminder.AlarmRingService;
import com.talnevia.pushupcounter.utility.AudioAndFeedback;
import com.talnevia.pushupcounter.utility.Serializer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeA extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String CLASS = HomeA.class.getSimpleName();
    private ActionBar actionBar;
    private NavigationView mNavigationView;
    private View mFragmentContainer;
    /**
     * Fragment currently placed in the container. switchFragement compares it by reference to
     * avoid replacing a fragment with itself, and back presses and unhandled clicks are forwarded
     * to it. It stays null until the first switch.
     */
    private IAFragment mCurrentFragment = null;
    private WktPreferences mWktPreferences;
    private AdView mBannerAdView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Only a denied write-storage permission is acted on: a toast is shown and the activity
     * closes, matching onResume, which also finishes without that permission.
     */
    @Override
    protected void requestPermissionResult(boolean state, AppConstants.PermissionConstants iPermissionType) {
        if (iPermissionType == AppConstants.PermissionConstants.PERMISSIONS_WRITE_STORAGE && !state) {
            Toast.makeText(this, "Storage Write Permission is Required", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Action codes in key "A": "B" returns to the home fragment, and "Q" runs the superclass back
     * behaviour, skipping the drawer and fragment handling in this class's onBackPressed. "SW" and
     * "SS" both switch to the fragment whose ID is in key "AV". A null bundle or an unknown code
     * does nothing.
     */
    @Override
    public void onCall(Bundle bundle) {
        if (bundle != null) {
            if (bundle.getString("A").equals("B")) {
                switchFragement("HomeFragment");
            } else if (bundle.getString("A").equals("Q")) {
                super.onBackPressed();
            } else if (bundle.getString("A").equals("SW")) {
                switchFragement(bundle.getString("AV"));
            } else if (bundle.getString("A").equals("SS")) {
                switchFragement(bundle.getString("AV"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launched with the "ScreenOn" extra, the window flags are set before the layout is
        // inflated so the activity can appear over the lock screen and turn the display on.
        if(getIntent().getBooleanExtra("ScreenOn",false)){
            TurnScreenOn();
        }
        // The first-launch screen is skipped while a workout service is running; either way this
        // activity continues its own setup and stays below it in the back stack.
        if (WktPreferences.getInstance().isFirstLaunch() && !((ApplicationBase) getApplication()).isServiceRunning()) {
            Intent intent = new Intent(this, ActivityFirstLaunch.class);
            startActivity(intent);
        }
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.act_home_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        //drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        mWktPreferences = WktPreferences.getInstance();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are handled by onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        mBannerAdView = (AdView) findViewById(R.id.home_ad_view);
        // Once the banner is laid out with a nonzero height, the in-app ad view is given the same
        // size and pinned to the parent bottom so it takes the banner's spot. The listener keeps
        // firing on each layout until the height is positive. It is removed only on API 16 and up,
        // where removeOnGlobalLayoutListener exists, so on older versions it stays registered.
        mBannerAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int bannerHeight = mBannerAdView.getHeight();
                if (bannerHeight > 0) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(mBannerAdView.getWidth(), mBannerAdView.getHeight());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    findViewById(R.id.home_our_adview).setLayoutParams(layoutParams);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        mBannerAdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        mBannerAdView.loadAd(adRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ApplicationBase) getApplication()).setAppIsOpen(true);
    }

    /**
     * Adds flags that show the window above the keyguard, dismiss a non-secure keyguard and turn
     * the screen on.
     */
    public void  TurnScreenOn(){
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Called from onStop so the wake and lock-screen flags do not outlive the visible activity; it
     * also clears FLAG_KEEP_SCREEN_ON, and clearing flags that were never set has no effect.
     */
    public void  TurnScreenOff(){
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If checkPermission reports write-storage as missing, the activity finishes and nothing
        // below runs.
        if(!checkPermission(AppConstants.PermissionConstants.PERMISSIONS_WRITE_STORAGE)){
            finish();
        }else {
            // The audio engine is started on every resume and is stopped and released in onPause
            // when no workout service is running.
            AudioAndFeedback.getInstance().startEngine();
            if (mBannerAdView != null) {
                mBannerAdView.resume();
            }
            //stop alaram
            stopService(new Intent(this, AlarmRingService.class));
            // Both views are looked up here because switchFragement uses mFragmentContainer and
            // mNavigationView, so they must be set before any of the switches below.
            mFragmentContainer = findViewById(R.id.fragment_container);
            mNavigationView = (NavigationView) findViewById(R.id.nav_view);
            // Fragment choice by priority: a running service wins, then saved session data, then
            // the fragment shown before the pause, then home. For example, with no service and
            // getWktData holding a serialized session of type TYPE_SET, ScoreProgramFragment is
            // shown.
            if (((ApplicationBase) getApplication()).isServiceRunning()) {
                if (((ApplicationBase) getApplication()).getWktInfo().getProgramType() == ProgramType.TYPE_SET) {
                    switchFragement("ProgramWktFragment");
                } else {
                    switchFragement("SimpleWktFragment");
                }
            } else if (!mWktPreferences.getWktData().equals("")) {
                // The stored string is turned back into a WktSession here only to read its program
                // type for choosing the score screen.
                WktSession aSessionData = Serializer.deserializeObj(mWktPreferences.getWktData());
                if (aSessionData.getProgramData().getProgramType() == ProgramType.TYPE_SET) {
                    switchFragement("ScoreProgramFragment");
                } else {
                    switchFragement("ScoreFragment");
                }
            } else if (mCurrentFragment != null) {// for resuming not recreated from previous page
                switchFragement(mCurrentFragment.getStringId());
            } else {
                switchFragement("HomeFragment");
                mNavigationView.setCheckedItem(R.id.nav_home);
            }
        }
    }

    @Override
    public void onPause() {
        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }
        // While a workout service is running the activity finishes on pause and the audio engine
        // is left as is; otherwise the engine is stopped and released, and onResume starts it
        // again.
        if (((ApplicationBase) getApplication()).isServiceRunning()) {
            finish();
        }else{
            AudioAndFeedback.getInstance().stopEngine();
            AudioAndFeedback.getInstance().releaseEngine();
        }
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        TurnScreenOff();
        ((ApplicationBase) getApplication()).setAppIsOpen(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise the press goes to the current fragment, which
        // may answer through onCall.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mCurrentFragment.onBackClick();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            switchFragement("HomeFragment");
        } else if (id == R.id.nav_setting) {
            switchFragement("SettingFragment");
        } else if (id == R.id.nav_challenge) {
            // The challenge item only shows a snackbar: home is re-checked and false is returned
            // so the tapped item is not marked as selected.
            showSnackBar("Coming Soon");
            mNavigationView.setCheckedItem(R.id.nav_home);
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return false;
        } else if (id == R.id.nav_statistics) {
            switchFragement("StatisticsFragment");
        } else if (id == R.id.nav_reminder) {
            switchFragement("ReminderFragment");
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            rateUs();
        } else if (id == R.id.nav_program) {
            showPrograms();
        }
        // The drawer is closed after every other item, including those that start another
        // activity.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Target for layout onClick attributes. The home screen's buttons and the in-app ad are
     * handled here, and any other view ID is forwarded to the current fragment.
     */
    public void click(View aView) {
        switch (aView.getId()) {
            case R.id.home_our_adview:
                adClicked();
                break;
            case R.id.fr_home_stats:
                switchFragement("StatisticsFragment");
                break;
            case R.id.fr_home_reminder:
                switchFragement("ReminderFragment");
                break;
            case R.id.fr_home_program:
                showPrograms();
                break;
            case R.id.fr_home_setting:
                switchFragement("SettingFragment");
                break;
            default:
                mCurrentFragment.onClick(aView);
                break;
        }
    }

    /**
     * If the factory returns the same instance that is already shown, only the bar and drawer
     * state are refreshed and no transaction is made. Otherwise the new fragment becomes current
     * and replaces the container content. A HomeFragment gets the action bar and drawer; every
     * other fragment has them hidden and locked.
     */
    private void switchFragement(String ID) {
        IAFragment newFragement = FragmentFactory.getInstance().getFragment(ID, this);
        if (mCurrentFragment == newFragement) {
            if (mCurrentFragment instanceof HomeFragment) {
                setHomeBar(true);
                mNavigationView.setCheckedItem(R.id.nav_home);
            } else {
                setHomeBar(false);
            }
        } else {
            mCurrentFragment = newFragement;
            if (mCurrentFragment instanceof HomeFragment) {
                setHomeBar(true);
            } else {
                setHomeBar(false);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // commit is asynchronous, so the fragment is attached on a later main-thread pass
            // rather than before this method returns.
            fragmentManager.beginTransaction().replace(mFragmentContainer.getId(), newFragement).commit();
        }
    }

    private void setHomeBar(boolean state) {
        if (state) {
            // The first drawer menu item is marked checked whenever the home state is applied.
            mNavigationView.getMenu().getItem(0).setChecked(true);
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }

        actionBar.setDisplayHomeAsUpEnabled(state);
        setDrawerState(state);
    }

    /**
     * Unlocked lets the drawer be swiped open and shows the menu icon; locked-closed keeps it shut
     * and removes the indicator. syncState then redraws the indicator to match.
     */
    public void setDrawerState(boolean isEnabled) {
        if (isEnabled) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
            actionBar.setHomeButtonEnabled(true);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerToggle.syncState();
            actionBar.setHomeButtonEnabled(false);
        }
    }

    /**
     * Empty bodies skip the framework's saving and restoring of view and fragment state, so after
     * recreation onResume chooses the fragment again from scratch.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void showSnackBar(String mContent) {
        // The snackbar is anchored to the root coordinator layout.
        Snackbar bar = Snackbar.make(findViewById(R.id.activity_home_root_coordinator_layout), mContent, Snackbar.LENGTH_LONG);
        bar.show();
    }

    /**
     * Opens a fixed store page in whichever app handles the URL.
     */
    private void adClicked() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.talnevia.alarmit");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
                uri);
        startActivity(launchBrowser);
    }

    /**
     * The same text is put on the clipboard and into EXTRA_TEXT. The link is built from this app's
     * package name.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String link = "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        String text = "Push Up Perfect with\n" + getResources().getString(R.string.app_name) + link;
        ApplicationBase.setClipboard(this, text);
        Toast.makeText(this, "Content copied to clipboard", Toast.LENGTH_SHORT).show();
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Push Up Perfect");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    private void showPrograms() {
        Intent intent = new Intent(this, ProgramsActivity.class);
        startActivity(intent);
    }

    /**
     * Copies this app's store link to the clipboard, then opens it with ACTION_VIEW.
     */
    private void rateUs() {
        String link = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        ApplicationBase.setClipboard(this, link);
        Toast.makeText(this, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(link);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
                uri);
        startActivity(launchBrowser);
    }


}
