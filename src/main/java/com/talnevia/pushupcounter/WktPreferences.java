package com.talnevia.pushupcounter;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnevia.pushupcounter.counters.CounterFactory;
import com.talnevia.pushupcounter.counters.InputType;
import com.talnevia.pushupcounter.counters.WktCounterType;

/**
 * Singleton class to handle all shared preferences of this workout application
 */
public class WktPreferences {

    // Min possible value of count down time
    public static final byte MIN_COUNT_DIALOG_TIME = 5;
    // Max possible value of count down time
    public static final byte MAX_COUNT_DIALOG_TIME = 60;
    /**
     * getInstance() without a context returns null until getInstance(Context) has run, which
     * ApplicationBase.onCreate does.
     */
    private static WktPreferences mInstance;

    // Shared preference key of:
    // Is first time the application has been launched by the user
    private final String IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";
    // Skip the first time fragment
    private final String SHOW_FIRST_TIME = "SFT";

    // Workout program data
    private final String COUNT_DOWN_WKT_TIME = "cd_wkt_time";   // Count down wkt time
    private final String COUNT_DOWN_DIALOG_TIME = "cd_time";    // Count down countdown time

    private final String PROGRAM_DEFAULT_ID = "pdi";

    private final String DOUBLE_TAP = "double_tap";
    private final String VIBRATE = "vibrate";

    private final String VOLUME = "vol";
    private final String TTS_OR_RING = "tts";
    private final String WKT_DATA = "wktdata";
    private final String CLOCK_FORMAT = "clkfmt";
    private final String SENSOR = "sense";
    private final String SENSOR_CALIBERATED = "sens_call";
    private final String CALIBERATED_VAL = "calib_val";
    private final String KEEP_SCREEN_ON = "kso";

    /**
     * Shared preference object and its editor
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Constructor
     */
    private WktPreferences(Context context) {
        // The preferences file is named after the package, so every key here shares one file.
        String name = context.getApplicationContext().getPackageName();
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // One editor is reused by the setters. Each setter calls commit, which writes
        // synchronously before it returns.
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Singleton getInstance method for getting app preferences
     */
    public static WktPreferences getInstance(Context context) {
        if (mInstance == null)
            mInstance = new WktPreferences(context);
        return mInstance;
    }

    /**
     * Singleton getInstance method for getting app preferences
     */
    public static WktPreferences getInstance() {
        return mInstance;
    }

    /**
     * Set double tap is enabled
     */
    public void setDoubleTap(boolean state) {
        mEditor.putBoolean(DOUBLE_TAP, state);
        mEditor.commit();
    }

    /**
     * Get is double tap enabled
     *
     * @return true when double tap is enabled
     */
    public boolean isDoubleTap() {
        return mSharedPreferences.getBoolean(DOUBLE_TAP, false);
    }

    /**
     * Sets count down time for countdown wkt
     */
    public void setCountDownWktTime(int time) {
        mEditor.putInt(COUNT_DOWN_WKT_TIME, time);
        mEditor.commit();
    }

    /**
     * Returns count down wkt time
     */
    public int getCountDownWktTime() {
        // When nothing is stored, the default is DEFAULT_COUNT_DOWN_WKT_COUNT * 2 = 20.
        return mSharedPreferences.getInt(COUNT_DOWN_WKT_TIME, WktApplicationConstants.DEFAULT_COUNT_DOWN_WKT_COUNT * 2);
    }


    /**
     * Sets count down dialog time
     */
    public void setCountDownDialogTime(int time) {
        mEditor.putInt(COUNT_DOWN_DIALOG_TIME, time);
        mEditor.commit();
    }

    /**
     * Returns count down dialog time
     */
    public int getCountDownDialogTime() {
        // The default is MIN_COUNT_DIALOG_TIME (5). The 5..60 range is not checked on write, so
        // callers must keep values within it.
        return mSharedPreferences.getInt(COUNT_DOWN_DIALOG_TIME, MIN_COUNT_DIALOG_TIME);
    }

    /**
     * Set vibrate enabled
     */
    public void setVibrate(boolean vibrate) {
        mEditor.putBoolean(VIBRATE, vibrate);
        mEditor.commit();
    }

    /**
     * Get is count down wkt vibrate when workout timer need to be vibrated
     *
     * @return true when workout timer need to be vibrated
     */
    public boolean isVibrate() {
        return mSharedPreferences.getBoolean(VIBRATE, true);
    }

    /**
     * Sets volume window position
     */
    public void setVolume(byte iVolume) {
        // Stored as an int. getVolume narrows it back to a byte, with a default of 25.
        mEditor.putInt(VOLUME, iVolume);
        mEditor.commit();
    }

    /**
     * Returns volume window position
     */
    public byte getVolume() {
        return (byte) mSharedPreferences.getInt(VOLUME, 25);
    }

    /**
     * Sets whether text to speech is enabled
     */
    public void enableTts(boolean iState) {
        mEditor.putBoolean(TTS_OR_RING, iState);
        mEditor.commit();
    }

    /**
     * Returns whether text to speech is enabled
     */
    public boolean isTtsEnabled() {
        return mSharedPreferences.getBoolean(TTS_OR_RING, false);
    }

    /**
     * Set workout data at end of workout
     */
    public void saveWktData(String wktData) {
        mEditor.putString(WKT_DATA, wktData);
        mEditor.commit();
    }

    /**
     * Get workout data
     */
    public String getWktData() {
        // Returns an empty string when no workout data has been saved yet.
        return mSharedPreferences.getString(WKT_DATA, "");
    }

    /**
     * Get is 24 hrs format
     */
    public boolean is24HrsFormat() {
        return mSharedPreferences.getBoolean(CLOCK_FORMAT, false);
    }

    /**
     * Set 24 hrs format
     */
    public void set24HrsFormat(boolean state) {
        mEditor.putBoolean(CLOCK_FORMAT, state);
        mEditor.commit();
    }

    /**
     * Set sensor is enabled
     */
    public boolean setSensorEnabled(Context iContext, InputType iInputType, boolean iState, WktCounterType iCounterType) {
        // Uses its own editor rather than the shared one, and writes only this one key.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        boolean isInputTypeChanged = false;
        // Enabling is stored only when CounterFactory.isInputTypeEnabled reports that this input
        // works for this counter.
        if (iState) {
            // Sensor cannot be enabled if its not initiated
            isInputTypeChanged = CounterFactory.isInputTypeEnabled(iContext, iCounterType, iInputType);
        } else {
            // One sensor cannot be disabled if other sensor is already disabled
            if (iInputType == InputType.SENSOR) {
                // Disabling is stored only while the other input is still enabled, so touch and
                // sensor can never both be off. Any other input type leaves the flag false, and
                // the change is refused.
                isInputTypeChanged = isSensorEnabled(iContext, InputType.TOUCH, iCounterType);
            } else if (iInputType == InputType.TOUCH) {
                isInputTypeChanged = isSensorEnabled(iContext, InputType.SENSOR, iCounterType);
            }
        }

        if (isInputTypeChanged) {
            // The key is SENSOR + input type value + counter type value. It must match the key
            // built in isSensorEnabled.
            editor.putBoolean(SENSOR + iInputType.getValue() + iCounterType.getValue(), iState);
            // Set the values to editor object and apply them
            editor.commit();
        }

        // False means nothing was written and the previous setting stays in place.
        return isInputTypeChanged;
    }

    /**
     * Returns whether the input type is enabled for the counter type
     */
    public boolean isSensorEnabled(Context iContext, InputType iInputType, WktCounterType iCounterType) {
        // With no stored choice, this falls back to whether CounterFactory reports the input type
        // as available.
        return mSharedPreferences.getBoolean(SENSOR + iInputType.getValue() + iCounterType.getValue(), CounterFactory.isInputTypeEnabled(iContext, iCounterType, iInputType));
    }

    /**
     * Is sensor caliberated
     *
     * @return true if sensor is caliberatd
     */
    public boolean isSensorCaliberated() {
        return mSharedPreferences.getBoolean(SENSOR_CALIBERATED, false);
    }

    /**
     * Set sensor caliberated state
     *
     * @param iState Caliberated stated
     */
    public void setSensorCaliberated(boolean iState) {
        mEditor.putBoolean(SENSOR_CALIBERATED, iState);
        mEditor.commit();
    }

    /**
     * Return caliberated value
     *
     * @return Caliberated value of peak detected
     */
    public float getCaliberatedValue() {
        // Returns 1.0 until a calibrated value has been saved.
        return mSharedPreferences.getFloat(CALIBERATED_VAL, 1.0F);
    }

    /**
     * Set caliberated value
     *
     * @param iValue Caliberated value
     */
    public void setCaliberatedValue(float iValue) {
        mEditor.putFloat(CALIBERATED_VAL, iValue);
        mEditor.commit();
    }

    /**
     * Returns whether screen is kept on when app in foreground
     */
    public boolean isKeepScreenOn() {
        return mSharedPreferences.getBoolean(KEEP_SCREEN_ON, false);
    }

    /**
     * Set keep screen on value
     *
     * @param iState State of keep screen on
     */
    public void setKeepScreenOn(boolean iState) {
        mEditor.putBoolean(KEEP_SCREEN_ON, iState);
        mEditor.commit();
    }

    /**
     * Returns if this is the first time the application is launched
     */
    public boolean isFirstLaunch() {
        // Returns true until setFirstLaunch has been called once.
        return mSharedPreferences.getBoolean(IS_FIRST_LAUNCH, true);
    }

    /**
     * Set false for first launch / sets this is not the first launch
     */
    public void setFirstLaunch() {
        mEditor.putBoolean(IS_FIRST_LAUNCH, false);
        mEditor.commit();
    }

    /**
     * Returns whether the fragment is shown the first time
     *
     * @return true if the fragment has not been shown before
     */
    public boolean isShowingFirstTime(String iFragmentId) {
        // The key is SFT followed by the fragment id. It stays true until setShowingFirstTime is
        // called with the same id.
        return mSharedPreferences.getBoolean(SHOW_FIRST_TIME + iFragmentId, true);
    }

    /**
     * Sets that the fragment has been shown
     */
    public void setShowingFirstTime(String iFragmentId) {
        mEditor.putBoolean(SHOW_FIRST_TIME + iFragmentId, false);
        mEditor.commit();
    }

    /**
     * Set default program
     *
     * @param programId Default program id
     */
    public void setDefaultProgramId(int programId) {
        mEditor.putInt(PROGRAM_DEFAULT_ID, programId);
        mEditor.commit();
    }

    /**
     * Get default program id
     *
     * @return Default program id
     */
    public int getDefaultProgramId() {
        // -1 means no default program has been set yet.
        return mSharedPreferences.getInt(PROGRAM_DEFAULT_ID, -1);
    }
}
