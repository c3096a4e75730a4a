/*
 * Settings screen backed by the WktPreferences singleton: each control click changes a preference
 * and then writes the stored value back into its checkbox or text. Text-to-speech is enabled only
 * after the platform TTS data check passes in onActivityResult, while disabling it is immediate.
 * The countdown time is edited through CountDownTimeDialog, which reports back through onCountOk.
 * Pushup input choices go through setSensorEnabled, and for touch input its boolean result decides
 * whether a hint snackbar appears.
 */
package com.talnevia.pushupcounter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.activities.ActivitySensorCaliberate;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.counters.InputType;
import com.talnevia.pushupcounter.counters.WktCounterType;
import com.talnevia.pushupcounter.dialogs.CountDownTimeDialog;

public class SettingFragment extends IAFragment implements CountDownTimeDialog.CountDownDialogListener{
    public static final String CLASS = "SettingFragment";
    public static final String ID = CLASS;
    /**
     * newInstance creates this instance lazily and returns it to every caller.
     */
    private static SettingFragment mInstance;

    private View mRootView;
    private View mTtsToggle;
    /**
     * Request code that onActivityResult matches to recognise the TTS data check result.
     */
    private final int TTS_CHECK_CODE = 1;
    private WktPreferences mPreferences;
    private CheckBox mPushupSensor;
    private CheckBox mPushupTouch;
    private View mDoubleTapToggle;
    private CheckBox mScreenOn;

    public SettingFragment() {
        // Preferences are fetched once at construction and used by every handler.
        mPreferences = WktPreferences.getInstance();
    }

    public static IAFragment newInstance() {
        if (mInstance == null)
            mInstance = new SettingFragment();
        return mInstance;
    }

    @Override
    public String getStringId() {
        return ID;
    }


    @Override
    public boolean onClick(View v) {
        // Every click is reported as consumed, whether or not its id matched a case.
        switch(v.getId()) {

            case R.id.fr_setting_nav_back:  onBackClick();          break;
            case R.id.fr_sett_enable_tts:  tts();          break;
            case R.id.fr_sett_double_tap:  doubleTap();          break;
            case R.id.fr_sett_countDown:  showCountDialog();          break;
            case R.id.fr_sett_pushup_container_sensor_default:  setPushupSensor(InputType.SENSOR);          break;
            case R.id.fr_sett_pushup_container_sensor_touch:  setPushupSensor(InputType.TOUCH);          break;
            case R.id.fr_sett_keep_screen_on:  toggleKeepScreenOn();          break;
            case R.id.fr_sett_calibrate_pushup:  startCalibrationActivity();          break;
        }
        return true;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_setting, container, false);

        // The views are looked up before initViews reads the preferences into them; the two
        // toggles are kept as View and cast to CheckBox where they are used.
        mTtsToggle = mRootView.findViewById(R.id.fr_sett_enable_tts_toggle);
        mDoubleTapToggle = mRootView.findViewById(R.id.fr_sett_double_tap_toggle);
        mPushupSensor = (CheckBox)mRootView.findViewById(R.id.fr_sett_pushup_cb_sensor_default);
        mPushupTouch = (CheckBox)mRootView.findViewById(R.id.fr_sett_pushup_cb_sensor_touch);
        mScreenOn = (CheckBox)mRootView.findViewById(R.id.fr_sett_keep_screen_on_cb);

        initViews();
        return mRootView;
    }



    @Override
    public void onBackClick () {
        super.onBackClick();
    }


    @Override
    public void onCountOk(int count) {
        mPreferences.setCountDownDialogTime(count);
        updateCountDownTime();
    }

    @Override
    public void addBundleData(Bundle aBundle) {
        //data that can be added through bundle
    }

    private void doubleTap() {
        // Flips the stored double-tap flag and sets the checkbox directly to the new value.
        boolean bVal = !mPreferences.isDoubleTap();
        mPreferences.setDoubleTap(bVal);
        ((CheckBox)mDoubleTapToggle).setChecked(bVal);

    }

    private void tts() {
        // Disabling is immediate; enabling only launches the platform data check, and the
        // preference changes later, in onActivityResult, if the check passes.
        if (mPreferences.isTtsEnabled()) {
            mPreferences.enableTts(false);
            ((CheckBox)mTtsToggle).setChecked(false);
        } else {
            Intent checkTTSIntent = new Intent();
            checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult (checkTTSIntent, TTS_CHECK_CODE);
        }
    }

    private void toggleKeepScreenOn() {
        mPreferences.setKeepScreenOn(!mPreferences.isKeepScreenOn());
        updateKeepScreenOn();
    }

    private void startCalibrationActivity() {
        Intent intent = new Intent(getActivity(), ActivitySensorCaliberate.class);
        startActivity(intent);
    }

    private void setPushupSensor(InputType inputType) {

        if (inputType == InputType.SENSOR) {
            // The requested state is the opposite of the checkbox's current state; the call's
            // boolean result is not used here.
            mPreferences.setSensorEnabled(getActivity(), inputType, !mPushupSensor.isChecked(),
                                        WktCounterType.TYPE_PUSHUP);
        } else if (inputType == InputType.TOUCH) {
            boolean aRetVal = mPreferences.setSensorEnabled(getActivity(), inputType, !mPushupTouch.isChecked(),
                    WktCounterType.TYPE_PUSHUP);

            // The hint shows only when setSensorEnabled returned true and touch was being turned
            // on, meaning the box was unchecked; the cast requires the host activity to be HomeA.
            if (aRetVal && !mPushupTouch.isChecked()) {
                ((HomeA)getActivity()).showSnackBar("Also try 'Keep Screen On'");
            }
        }

        // Both boxes are re-read from the preferences, so they show what is stored after the call
        // rather than what was requested.
        updatePushupSensor();
    }

    private void updatePushupSensor() {
        mPushupTouch.setChecked(mPreferences.isSensorEnabled(getActivity(), InputType.TOUCH, WktCounterType.TYPE_PUSHUP));
        mPushupSensor.setChecked(mPreferences.isSensorEnabled(getActivity(), InputType.SENSOR, WktCounterType.TYPE_PUSHUP));
    }

    private void showCountDialog() {
        CountDownTimeDialog aCountDownTimeDialog = new CountDownTimeDialog();
        aCountDownTimeDialog.setListener(this);
        aCountDownTimeDialog.show(getFragmentManager(), "");
        // The stored time is passed to the dialog after show; the chosen value comes back through
        // onCountOk.
        aCountDownTimeDialog.setCount(mPreferences.getCountDownDialogTime());
    }

    private void initViews() {
        ((CheckBox)mTtsToggle).setChecked(mPreferences.isTtsEnabled());
        ((CheckBox)mDoubleTapToggle).setChecked(mPreferences.isDoubleTap());
        updateCountDownTime();
        updateKeepScreenOn();
        updatePushupSensor();
    }

    private void updateCountDownTime() {
        ((TextView)mRootView.findViewById(R.id.fr_sett_countDown_text))
                .setText("" + mPreferences.getCountDownDialogTime());
    }

    private void updateKeepScreenOn() {
        mScreenOn.setChecked(mPreferences.isKeepScreenOn());
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Only the TTS check request is handled; only a pass result enables TTS, and any other
        // result leaves TTS off and the box unchanged.
        if( requestCode == TTS_CHECK_CODE )
        {
            switch( resultCode )
            {
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                    mPreferences.enableTts(true);
                    ((CheckBox)mTtsToggle).setChecked(true);
                    break;

                default:
                    // Either the tts data is not installed, or some error occurred
                    break;
            }
        }
    }


}
