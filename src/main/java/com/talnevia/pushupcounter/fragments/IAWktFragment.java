/*
 * An abstract workout screen that starts WktService when it is not already running, binds to it,
 * and mirrors the service's state on screen: four count digits, a four-part timer, a countdown
 * overlay, a rest-pause panel, and volume and vibrate controls. onResume loads preferences and
 * views and binds to the service. When the connection arrives, the fragment hands
 * mWktActivityFunctions to the service, reads the touch-input preference, fills in the initial
 * values and only then calls the subclass's onRegister. The service calls back through
 * mWktActivityFunctions, and most of those callbacks post their work to mHandler. Subclasses must
 * supply the root view through setRootView, and they implement onRegister, updateData and
 * hidePausePanelImpl.
 */
package com.talnevia.pushupcounter.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.counters.InputType;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;
import com.talnevia.pushupcounter.interfaces.IWktServiceFunctions;
import com.talnevia.pushupcounter.utility.AudioAndFeedback;
import com.talnevia.pushupcounter.utility.DoubleTap;
import com.talnevia.pushupcounter.utility.TimeFormatter;
import com.talnevia.pushupcounter.workout.WktService;

public abstract class IAWktFragment extends IAFragment {
    private static final String CLASS = "IAWktFragment";
    /**
     * Set by subclasses through setRootView. It must be non-null before onResume runs, because
     * initView looks up every view from it.
     */
    private View mRootView;

    @Override
    public void onSaveInstanceState(Bundle aBundle) {
        // passes null so that no fragment state gets saved
        super.onSaveInstanceState(null);
    }


    private static final String[] COUNT_DOWN_STRINGS = {"Go", "Set", "Get"};
    /**
     * Null until onServiceConnected runs, and null again after an unexpected disconnect. Only
     * onBackClick checks it. Every other caller dereferences it directly, so those calls need a
     * live connection.
     */
    private IWktServiceFunctions mWktServiceFunction;
    /**
     * The same instance is passed to bindService and unbindService, and Android matches the two
     * calls by this object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The order matters. The field must be set before registerFunctions and the init
            // calls, because all of them go through it. onRegister runs last, so a subclass sees
            // views that are already filled in.
            mWktServiceFunction = (IWktServiceFunctions) service;
            registerFunctions(mWktActivityFunctions);
            initDataPostServiceConnection();
            initViewValues();
            IAWktFragment.this.onRegister();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService. After a deliberate unbind the field keeps its old reference.
            mWktServiceFunction = null;
        }
    };

    @Override
    public void onBackClick() {
        // If the service is not running or not yet connected, this method does nothing further
        // and does not navigate back.
        if (mWktServiceFunction == null)
            return;
        // Runs before the service-running check. Once connected, this call therefore happens even
        // when nothing else in the method does.
        stopCountDown();
        if (((ApplicationBase) getActivity().getApplication())
            .isServiceRunning()) {
            // A started workout keeps its service alive: the fragment only unbinds and asks the
            // activity to act on ACTION_QUIT. An unstarted one stops the service and leaves
            // normally.
            if (mWktServiceFunction.isWktStarted()) {
                unbindFromService();
                final Bundle aBundle = new Bundle();
                aBundle.putString(ACTION, ACTION_QUIT);
                callActivity(aBundle);
            } else {
                mWktServiceFunction.stop();
                super.onBackClick();
            }
        }
    }

    /**
     * Runs at the end of onServiceConnected. By then getData, getCount and getDuration can be
     * used, and the views already show the service's values.
     */
    protected abstract void onRegister();


    /**
     * Guards unbindFromService so that unbindService only follows a bindService. It is set to true
     * right after bindService is requested, whatever that call returns.
     */
    private boolean isBound = false;
    /**
     * Stays false until the service connects. Taps on the count area add reps only while it is
     * true.
     */
    private boolean mTouchEnabled = false;

    @Override
    public void addBundleData(Bundle aBundle) {

    }

    private AudioAndFeedback mAudioAndFeedback;
    private Animation mGrow;
    private View mVolumeView;
    private View mVibrateView;
    private SeekBar mVolumeSeekBar;
    /**
     * Shared between the UI thread and the hide threads. True while the user drags the volume bar,
     * which keeps VolumeSeekBarHideThread looping.
     */
    private boolean mShowVolumeChanger = false;
    /**
     * Non-null while a hide thread is pending. The thread clears it itself, and showVolumeSelector
     * refuses to open the bar again until it is null.
     */
    private Thread mVolumeSeekBarThread;
    private View mPauseResumeView;
    private Animation mShrink;
    private TextSwitcher mCountDownTextSwitcher;
    /**
     * Number of taps needed on the pause and finish buttons: 2 when the double-tap preference is
     * on, otherwise 1.
     */
    private int mClickCount = 1;
    private View mRootPauseView;
    private ProgressBar mPauseViewProgress;
    private TextView mPauseViewTimeText;


    /**
     * Runs on every onResume, so a preference changed elsewhere takes effect when the user comes
     * back to this screen.
     */
    private void initData() {
        mAudioAndFeedback = AudioAndFeedback.getInstance();
        mGrow = AnimationUtils.loadAnimation(ApplicationBase.getContext(),
                                             R.anim.grow);
        mShrink = AnimationUtils.loadAnimation(ApplicationBase.getContext(),
                                             R.anim.shrink);
        if (WktPreferences.getInstance().isDoubleTap()) {
            mClickCount = 2;
        } else {
            mClickCount = 1;
        }
    }

    /**
     * Re-resolves every view and reattaches the listeners on each resume. It needs mRootView, and
     * it needs mAudioAndFeedback and mShrink from initData.
     */
    private void initView() {

        mVolumeView = mRootView.findViewById(R.id.action_bar_wkt_vol);
        mVibrateView = mRootView.findViewById(R.id.action_bar_wkt_vibrate);
        mVolumeSeekBar =
            (SeekBar) mRootView.findViewById(R.id.inc_wkt_panel_volumeSeekBar);
        mPauseResumeView =
            mRootView.findViewById(R.id.inc_button_bar_wkt_pause);
        mCountDownTextSwitcher =
            (TextSwitcher) mRootView.findViewById(R.id.fr_s_wkt_countdown_textswitcher);
        mRootPauseView = mRootView.findViewById(R.id.include_sets_pause_root);
        mPauseViewProgress = (ProgressBar) mRootPauseView.findViewById(R.id.include_sets_pause_progress);
        mPauseViewTimeText = (TextView) mRootPauseView.findViewById(R.id.include_sets_pause_time_text);

        // Applies the stored volume and vibrate settings to the icons' dimming before the user
        // touches either one.
        updateVolumeView();
        updateVibrateView();

        mCountDownTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_in));
        mCountDownTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_out));
        mSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The end of the shrink animation is where the workout really starts. Tapping the
        // countdown overlay plays mShrink (see stopCountDownStartWKt), and when it finishes
        // startWkt unpauses the service.
        mShrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startWkt();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mVolumeSeekBar
            .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(final SeekBar seekBar,
                                              final int progress,
                                              final boolean fromUser) {
                    // Fires for every change, including the setProgress call in
                    // showVolumeSelector, which simply writes back the volume that is already
                    // stored.
                    setVolume((byte) progress);
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                    // Interrupting the hide thread makes its catch block set the flag again, so
                    // the bar stays visible for as long as the drag lasts.
                    mShowVolumeChanger = true;
                    reshowVolumeSelector();
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    // Clearing the flag lets the hide thread stop at its next wake-up, within
                    // about a second. The delayed reshowVolumeSelector below only interrupts the
                    // thread if a new drag has set the flag again by then.
                    mShowVolumeChanger = false;
                    // Waits on its own thread, so the screen stays responsive.
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(DateUtils.SECOND_IN_MILLIS);
                            } catch (InterruptedException e) {
                            }
                            reshowVolumeSelector();
                        }
                    }.start();
                }
            });

        // Index 0 holds the ones digit and index 3 the thousands; updateCountView writes them in
        // that order.
        mCounterText[0] =
            (TextView) mRootView.findViewById(R.id.inc_wkt_panel_count_text_1);
        mCounterText[1] =
            (TextView) mRootView.findViewById(R.id.inc_wkt_panel_count_text_2);
        mCounterText[2] =
            (TextView) mRootView.findViewById(R.id.inc_wkt_panel_count_text_3);
        mCounterText[3] =
            (TextView) mRootView.findViewById(R.id.inc_wkt_panel_count_text_4);
        // Index 0 holds tenths of a second, 1 seconds, 2 minutes and 3 hours, matching
        // updateTimeView.
        mTimerText[0] =
            (TextView) mRootView.findViewById(R.id.inc_wkt_panel_time_mill);
        mTimerText[1] =
            (TextView) mRootView.findViewById(R.id.inc_wkt_panel_time_sec);
        mTimerText[2] =
            (TextView) mRootView.findViewById(R.id.inc_wkt_panel_time_min);
        mTimerText[3] =
            (TextView) mRootView.findViewById(R.id.inc_wkt_panel_time_hr);


    }

    /**
     * Looks up whether touch input is enabled for the counter type of the service's current
     * workout. It reads the service's session, so it only works once the service is connected.
     */
    private void initDataPostServiceConnection() {
        mTouchEnabled = WktPreferences.getInstance()
                                      .isSensorEnabled(getActivity(),
                                                       InputType.TOUCH,
                                                       mWktServiceFunction
                                                           .getData()
                                                           .mWKtSession
                                                           .getProgramData()
                                                           .getCurrentWkt()
                                                           .getWktType()
                                                           .getWktCounterType());
    }

    /**
     * Tints the counter background with the color of the current workout's group, sets the clock
     * font on every digit, then loads the pause label, count and duration from the service. As a
     * result, a reconnect to a workout already in progress shows its values at once.
     */
    private void initViewValues() {
        int
                aColor =
                Color.parseColor(((ApplicationBase)getActivity().getApplication()).getWktInfo().getCurrentWkt().getWktType().getGroup().getColor());
        LayerDrawable
                bgDrawable =
                (LayerDrawable)
                        getResources().getDrawable(R.drawable.background_counter_unpress);

        GradientDrawable
                shape =
                (GradientDrawable)
                        bgDrawable.findDrawableByLayerId(R.id.counter_button_s2);

        shape.setColor(aColor);


        View
            aView =
            mRootView.findViewById(R.id.inc_wkt_panel_count_container);
        // View.setBackground exists only from API 16 on, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            aView.setBackgroundDrawable(bgDrawable);
        } else {
            aView.setBackground(bgDrawable);
        }

        Typeface
            aFont =
            Typeface.createFromAsset(getActivity().getAssets(),
                                     "fonts/AndroidClock.ttf");

        for (TextView aTextView : mCounterText) {
            aTextView.setTypeface(aFont);
        }
        for (TextView aTextView : mTimerText) {
            aTextView.setTypeface(aFont);
        }

        updatePauseResumeView();
        updateCountView(mWktServiceFunction.getCount());
        updateTimeView(mWktServiceFunction.getDuration());
    }

    private void undoStuff() {

    }

    /**
     * initData has to run before initView, because initView reads mAudioAndFeedback for the icon
     * states and attaches a listener to mShrink.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        initView();


        if (WktPreferences.getInstance().isKeepScreenOn()) {
            acquireWakeLock();
        }
        // A fresh workout gets a started service, so it keeps running after onPause unbinds, and
        // the grow animation plays. If the service is already running, the overlay is hidden here;
        // the service can show it again through updateState with STATE_COUTDOWN.
        if (!((ApplicationBase) getActivity().getApplication())
            .isServiceRunning()) {
            Intent
                aIntent =
                new Intent(getActivity(), WktService.class);
            getActivity().startService(aIntent);
            startCountDown();
        }else{
            showCountDownView(false);
        }
        // Binding happens on every resume and is undone on every pause. The screen therefore only
        // gets callbacks while it is in the foreground.
        bindtoService();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with bindtoService in onResume. The window flags are also cleared here, so the
        // screen may sleep while the workout screen is not shown.
        unbindFromService();

        releaseWakeLock();
    }

    private void bindtoService() {
        getActivity().bindService(new Intent(getActivity(), WktService.class),
                                  serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    /**
     * Because of the guard, a second call does nothing. For example, stopWkt unbinds and a later
     * onPause finds isBound false and skips unbindService.
     */
    private void unbindFromService() {
        if (isBound) {
            getActivity().unbindService(serviceConnection);
        }
        isBound = false;
    }

    private void setVolume(byte volume) {
        mAudioAndFeedback.setVolume(volume);
        updateVolumeView();
    }

    /**
     * A volume of 0 shows the icon at half opacity; any other value shows it fully opaque.
     */
    private void updateVolumeView() {
        if (mAudioAndFeedback.getVolume() == 0) {
            mVolumeView.setAlpha(0.5f);
        } else {
            mVolumeView.setAlpha(1.0f);
        }
    }

    private void toggleVibrate() {
        if (mAudioAndFeedback.isVibrate()) {
            mAudioAndFeedback.setVibrate(false);
        } else {
            mAudioAndFeedback.setVibrate(true);
        }
        updateVibrateView();
    }

    private void updateVibrateView() {
        if (mAudioAndFeedback.isVibrate()) {
            mVibrateView.setAlpha(1.0f);
        } else {
            mVibrateView.setAlpha(0.5f);
        }
    }

    /**
     * Must be called before onResume, usually while the subclass builds its view.
     */
    protected final void setRootView(View aRootView) {
        mRootView=aRootView;
    }

    /**
     * Called when the shrink animation ends. It stops the service's countdown, hides the overlay
     * and unpauses the service, and it needs a live connection.
     */
    protected final void startWkt() {
        stopCountDown();
        showCountDownView(false);
        mWktServiceFunction.setWktPaused(false);
        updatePauseResumeView();
    }

    /**
     * The service is stopped through the kept reference after unbinding, because a deliberate
     * unbind does not clear mWktServiceFunction.
     */
    protected final void stopWkt() {
        unbindFromService();
        mWktServiceFunction.stop();
    }

    /**
     * Posting makes this safe to call from any thread. When a callback that is already on mHandler
     * calls it, the change waits for one more message.
     */
    protected void showCountDownView(final boolean state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state) {
                    mRootView.findViewById(R.id.fr_s_wkt_countdown_container)
                             .setVisibility(View.VISIBLE);
                } else {
                    mRootView.findViewById(R.id.fr_s_wkt_countdown_container)
                             .setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    protected final void increaseCount() {
        mWktServiceFunction.increaseCount();
    }

    private void updateCountDownView(String count) {
        final String
            fCount =
            count;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCountDownTextSwitcher.setText(fCount);
            }
        });

    }

    /**
     * Attaches the grow animation to the countdown switcher. Unlike mShrink, nothing listens for
     * the end of mGrow.
     */
    private void startCountDown() {
        mCountDownTextSwitcher.clearAnimation();
        mCountDownTextSwitcher.setAnimation(mGrow);
        mCountDownTextSwitcher.animate();
    }

    private void stopCountDown() {
        mWktServiceFunction.stopCountDown();
    }

    /**
     * Lets a tap on the overlay cut the countdown short. The workout itself starts when mShrink
     * ends, not here.
     */
    private void stopCountDownStartWKt() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCountDownTextSwitcher.clearAnimation();
                mCountDownTextSwitcher.setAnimation(mShrink);
                mCountDownTextSwitcher.animate();
            }
        });
    }

    /**
     * Example: 1234 gives [3]=1, then 234 gives [2]=2, 34 gives [1]=3 and 4 gives [0]=4. From
     * 10000 up, [3] shows all the thousands, so 12345 displays as "12", "3", "4", "5".
     */
    private void updateCountView(int count) {
        int aCount = (count) % 1000;
        mCounterText[3].setText("" + (count) / 1000);
        mCounterText[2].setText("" + (aCount) / 100);
        aCount %= 100;
        mCounterText[1].setText("" + (aCount) / 10);
        aCount %= 10;
        mCounterText[0].setText("" + (aCount));

    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. The service
     * callbacks use it to reach the views.
     */
    private Handler mHandler = new Handler();
    private DoubleTap mDoubleTap = DoubleTap.getInstance();
    private TextView[] mCounterText = new TextView[4];
    private TextView[] mTimerText = new TextView[4];

    /**
     * Example: 3723456 ms shows "1:", "02", ":03" and ":4", since the last part is 456 / 100
     * tenths. The hour view is written only when at least one hour has passed.
     */
    private void updateTimeView(int time) {
        long aTime = time;
        long aHours = aTime / DateUtils.HOUR_IN_MILLIS;
        if (aHours > 0l) {
            mTimerText[3].setText(aHours + ":");
        }
        aTime %= DateUtils.HOUR_IN_MILLIS;
        mTimerText[2].setText(String.format("%02d", aTime / DateUtils.MINUTE_IN_MILLIS));
        aTime %= DateUtils.MINUTE_IN_MILLIS;
        mTimerText[1].setText(":" + String.format("%02d", aTime / DateUtils.SECOND_IN_MILLIS));
        aTime %= DateUtils.SECOND_IN_MILLIS;
        mTimerText[0].setText(":" + aTime / 100L);

    }



    /**
     * Keeps the screen on, turns it on, dismisses the keyguard and shows over the lock screen. The
     * getActivity() check skips all of this when the fragment is detached.
     */
    private void acquireWakeLock() {
        if (getActivity() != null) getActivity().getWindow().addFlags
                (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                 WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                 WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                 WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    private void releaseWakeLock() {
        if (getActivity() != null) getActivity().getWindow()
                                                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                                     WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                                                     WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                                         WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

    }


    /**
     * Returns true for the ids handled here and false for any other, so the caller can deal with
     * those itself.
     */
    @Override
    public boolean onClick(final View v) {
        switch (v.getId()) {
            case R.id.action_bar_wkt_vol:
                showVolumeSelector();
                break;

            case R.id.action_bar_wkt_vibrate:
                toggleVibrate();
                break;
            case R.id.inc_button_bar_wkt_pause:
                // The action fires once the tap count DoubleTap reports for this view equals
                // mClickCount, and then the counter is reset. With mClickCount set to 1, a single
                // tap acts.
                if (mDoubleTap.getAndSetTapCount(v) == mClickCount) {
                    togglePauseResume();
                    mDoubleTap.reset();
                }
                break;
            case R.id.inc_button_bar_wkt_finish:
                if (mDoubleTap.getAndSetTapCount(v) == mClickCount) {
                    stopWkt();
                    mDoubleTap.reset();
                }
                break;
            case R.id.fr_s_wkt_countdown_container:
                stopCountDownStartWKt();
                break;

            case R.id.include_sets_pause_start:
                skipRestTimer();
            break;


            // Tapping the count area adds a rep only when touch input is enabled for the current
            // workout type.
            case R.id.fr_s_wkt_count:
                if (mTouchEnabled) {
                    increaseCount();
                }
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * Loaded at field initialization from the application context, so both exist before the
     * fragment is attached. showVolumeSelector and the hide thread use them to slide the bar.
     */
    private Animation mSlideUp = AnimationUtils.loadAnimation(
        ApplicationBase.getContext(), R.anim.slide_top_up);
    private Animation mSlideDown = AnimationUtils.loadAnimation(
        ApplicationBase.getContext(), R.anim.slide_top_down);


    /**
     * Hands the callback object to the service. mWktServiceFunction must already be set, which
     * onServiceConnected ensures.
     */
    protected final void registerFunctions(
        final IWktFragmentFunctions iWktFragmentFunctions) {
        mWktServiceFunction.bindActivity(iWktFragmentFunctions);
    }

    /**
     * Sleeps in one-second steps while mShowVolumeChanger is true; an interrupt sets the flag, so
     * a drag adds at least one more loop. Then it posts the hide with the slide-up animation and
     * clears mVolumeSeekBarThread from this thread, before the posted hide has run.
     */
    class VolumeSeekBarHideThread extends Thread {
        public void run() {
            do {
                try {
                    Thread.sleep(DateUtils.SECOND_IN_MILLIS);
                } catch (InterruptedException ee) {
                    mShowVolumeChanger = true;
                }
            } while (mShowVolumeChanger);
            mHandler.post(new Runnable() {
                public void run() {
                    mVolumeSeekBar.setVisibility(View.GONE);
                    mVolumeSeekBar.startAnimation(mSlideUp);
                }
            });

            mVolumeSeekBarThread = null;
        }
    }

    /**
     * Opens the bar only when no drag is under way and no hide thread is pending. It loads the
     * stored volume into the bar and starts a new hide thread.
     */
    private void showVolumeSelector() {
        if (!mShowVolumeChanger && mVolumeSeekBarThread == null) {
            mVolumeSeekBar.setProgress(mAudioAndFeedback.getVolume());
            mVolumeSeekBar.setVisibility(View.VISIBLE);
            mVolumeSeekBar.startAnimation(mSlideDown);
            mVolumeSeekBarThread = new VolumeSeekBarHideThread();
            mVolumeSeekBarThread.start();
            mShowVolumeChanger = false;
        }
    }

    /**
     * Extends the display by interrupting a live hide thread, but only while a drag has the flag
     * set.
     */
    private void reshowVolumeSelector() {
        if (mShowVolumeChanger && mVolumeSeekBarThread != null && mVolumeSeekBarThread.isAlive()) {
            mVolumeSeekBarThread.interrupt();
        }
    }

    /**
     * Called through mHandler when the service pushes new session data.
     */
    protected abstract void updateData(WktSessionWithExtras
                                           iWktSessionWithExtras);

    protected final WktSessionWithExtras getData() {
        return mWktServiceFunction.getData();
    }

    protected final int getCount() {
        return mWktServiceFunction.getCount();
    }

    protected final int getDuration() {
        return mWktServiceFunction.getDuration();
    }

    protected final void togglePauseResume() {
        if (mWktServiceFunction.isWktPaused()) {
            mWktServiceFunction.setWktPaused(false);
        } else {
            mWktServiceFunction.setWktPaused(true);
        }
        updatePauseResumeView();
    }
    /**
     * Hides the rest panel, unpauses the service, lets the subclass hide its own parts and
     * refreshes the count digits.
     */
    protected final void skipRestTimer() {
        mRootPauseView.setVisibility(View.GONE);
        mWktServiceFunction.setWktPaused(false);
        hidePausePanelImpl();
        updateCountView(mWktServiceFunction.getCount());
    }

    protected abstract void hidePausePanelImpl();

    /**
     * mPauseResumeView must be a Button, because its label switches between "Resume" and "Pause"
     * to match the service's paused state.
     */
    private void updatePauseResumeView() {
        if (mWktServiceFunction.isWktPaused()) {
            ((Button) mPauseResumeView).setText("Resume");
        } else {
            ((Button) mPauseResumeView).setText("Pause");
        }
    }

    /**
     * The callback object handed to the service in registerFunctions. updateCount calls
     * updateCountView directly, on whatever thread the service calls it from; every other callback
     * here posts to mHandler.
     */
    private IWktFragmentFunctions mWktActivityFunctions =
        new IWktFragmentFunctions() {
            @Override
            public void updateData(
                final WktSessionWithExtras iWktSessionWithExtras) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IAWktFragment.this.updateData(
                            iWktSessionWithExtras);
                    }
                });
            }

            @Override
            public void countDownTick(int iCount) {
                // updateCountDownView posts again, so each tick reaches the switcher after two
                // handler messages.
                final int fCount = iCount;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountDownView("" + fCount);
                    }
                });

            }

            @Override
            public void countDownViewState(boolean iVisible) {
                final boolean state = iVisible;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCountDownView(state);
                    }
                });

            }

            @Override
            public void onTimeUpdate(int timeInMillis) {
                final int ftimeinmillis = timeInMillis;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTimeView(ftimeinmillis);
                    }
                });

            }

            @Override
            public void updateCount(int count) {
                updateCountView(count);
            }

            @Override
            public void onComplete(WktSession wktSession) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Bundle
                            aBundle =
                            new Bundle();
                        // ACTION_VALUE names the score screen for the two known fragment ids. Any other id
                        // sends only ACTION_SWITCH_TO_SCORE. A workout finished before it ran saved no
                        // session, so ACTION_BACK goes home instead.
                        aBundle.putString(ACTION, WktPreferences.getInstance().getWktData().equals("") ? ACTION_BACK : ACTION_SWITCH_TO_SCORE);
                        if (getStringId().equals(SimpleWktFragment.ID)) {
                            aBundle.putString(ACTION_VALUE, ScoreSimpleFragment.ID);
                        } else if (getStringId().equals(ProgramWktFragment.ID)) {
                            aBundle.putString(ACTION_VALUE, ScoreProgramFragment.ID);
                        }
                        callActivity(aBundle);
                    }
                });

            }

            // Sets both the maximum and the progress to the full duration, so the bar starts full
            // and restDurationTick drains it toward 0.
            @Override
            public void restDurationBegin(final int mTotalDurationMillis) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPauseViewProgress.setMax(mTotalDurationMillis);
                        mPauseViewProgress.setProgress(mTotalDurationMillis);
                        mRootPauseView.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Progress is the number of milliseconds left. TimeFormatter turns the same value into
            // the panel's text.
            @Override
            public void restDurationTick(final int aLeftInMillis) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPauseViewProgress.setProgress(aLeftInMillis);
                        mPauseViewTimeText.setText(
                        TimeFormatter.getInstance().getHHMMSSfromMillis(aLeftInMillis));
                    }
                });
            }

            @Override
            public void updateState(final WktService.ServiceState iCurrentState,
                                    final Bundle iBundle) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The countdown state shows the overlay, the rest state shows the pause
                        // panel, and every other state hides the overlay.
                        switch (iCurrentState) {
                            case STATE_COUTDOWN:
                                showCountDownView(true);
                                break;
                            // The rest bar's max is taken from STATE_DATA1 only when a bundle is
                            // supplied. Otherwise the previous max stays.
                            case STATE_REST:

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(iBundle!=null){
                                            mPauseViewProgress.setMax(iBundle.getInt(WktService.STATE_DATA1));
                                        }
                                        mRootPauseView.setVisibility(View.VISIBLE);
                                    }
                                });
                                break;
                            default:
                                showCountDownView(false);
                        }
                    }
                });
            }

            // Does the same view cleanup as skipRestTimer but leaves the service's paused state as
            // it is.
            @Override
            public void restDurationFinish() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      mRootPauseView.setVisibility(View.GONE);
                       hidePausePanelImpl();
                        updateCountView(mWktServiceFunction.getCount());
                    }
                });
            }
        };

}
