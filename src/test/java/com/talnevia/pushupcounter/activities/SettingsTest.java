/*
 * Robolectric tests drive the settings screen that opens from the home activity, clicking its rows
 * and checking both the checkbox states and the values WktPreferences stores. Each test first
 * calls openSettings, which opens home through the shared HomeScreens helpers and taps the
 * settings entry. The controller and activity fields then hold that screen for the helpers at the
 * bottom. The speech row is answered through the shadow of the voice-data check request it starts.
 * The two input rows are exercised with and without a reported proximity sensor.
 */
package com.talnevia.pushupcounter.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.utility.AudioAndFeedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by openSettings and kept so a test can pause and resume the same activity instance.
     */
    private ActivityController<HomeA> controller;
    private HomeA home;

    @Test
    public void settingsRowsStoreTheirChoices() {
        openSettings();
        // A failed voice-data check must leave speech off, and a passing one must turn it on;
        // answerTtsCheck also asserts the stored preference each time.
        answerTtsCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        assertFalse(checked(R.id.fr_sett_enable_tts_toggle));
        answerTtsCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        assertTrue(checked(R.id.fr_sett_enable_tts_toggle));
        // The pause and resume cycle runs before any speech is requested; the assertion then reads
        // the text spoken by the most recently created TextToSpeech shadow, expecting the count 3
        // as "3".
        controller.pause().resume();
        AudioAndFeedback.getInstance().count(3);
        assertEquals("3", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Each of these rows is checked twice, through its checkbox and through the stored
        // preference, and both must be on after one click.
        click(home, R.id.fr_sett_double_tap);
        assertTrue(checked(R.id.fr_sett_double_tap_toggle) && WktPreferences.getInstance().isDoubleTap());
        click(home, R.id.fr_sett_keep_screen_on);
        assertTrue(checked(R.id.fr_sett_keep_screen_on_cb) && WktPreferences.getInstance().isKeepScreenOn());

        // Calibration changes no setting; the shadow records the started intent instead of
        // launching it, so only its target class is compared.
        click(home, R.id.fr_sett_calibrate_pushup);
        assertEquals(ActivitySensorCaliberate.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Back must return to the home screen, where the settings entry is visible again.
        click(home, R.id.fr_setting_nav_back);
        assertTrue(home.findViewById(R.id.fr_home_setting).isShown());
    }

    @Test
    public void countdownPickerOffersFiveToSixtySeconds() {
        openSettings();
        // The count-down row shows 5 before anything is chosen, and the picker opens at that value
        // with a range of 5 to 60.
        assertEquals("5", text(home, R.id.fr_sett_countDown_text));
        click(home, R.id.fr_sett_countDown);
        NumberPicker picker = dialog(home).findViewById(R.id.count_on);
        assertEquals(5, picker.getMinValue());
        assertEquals(60, picker.getMaxValue());
        assertEquals(5, picker.getValue());
        picker.setValue(60);
        click(dialog(home).findViewById(R.id.count_dialog_ok));
        assertEquals("60", text(home, R.id.fr_sett_countDown_text));
        // Changing the workout count-down time on its own shows that the dialog does not read it:
        // after storing 20 there, the dialog still opens at 60, and the two preferences hold 60
        // and 20.
        WktPreferences.getInstance().setCountDownWktTime(20);
        click(home, R.id.fr_sett_countDown);
        assertEquals(60, ((NumberPicker) dialog(home).findViewById(R.id.count_on)).getValue());
        assertEquals(60, WktPreferences.getInstance().getCountDownDialogTime());
        assertEquals(20, WktPreferences.getInstance().getCountDownWktTime());
    }

    @Test
    public void touchAndSensorAreNeverBothOff() {
        openSettings();
        // With no proximity sensor reported, touch is the only input, and clicking sensor then
        // touch still leaves touch alone checked.
        assertInputs(false, true);
        click(home, R.id.fr_sett_pushup_container_sensor_default);
        click(home, R.id.fr_sett_pushup_container_sensor_touch);
        assertInputs(false, true);

        // Once the package manager reports a proximity sensor, three clicks end with only the
        // sensor checked. The keep-screen-on hint is absent then, and it appears only after touch
        // is clicked again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        click(home, R.id.fr_sett_pushup_container_sensor_default);
        click(home, R.id.fr_sett_pushup_container_sensor_touch);
        click(home, R.id.fr_sett_pushup_container_sensor_default);
        assertInputs(true, false);
        assertFalse(shows(home, "Also try 'Keep Screen On'"));
        click(home, R.id.fr_sett_pushup_container_sensor_touch);
        assertTrue(shows(home, "Also try 'Keep Screen On'"));
        click(home, R.id.fr_sett_pushup_container_sensor_default);
        click(home, R.id.fr_sett_pushup_container_sensor_touch);
        // The last two clicks end with touch alone checked, so the rows never finish with both
        // inputs off.
        assertInputs(false, true);
    }

    /**
     * Replaces both fields, so every test starts from a freshly built home activity.
     */
    private void openSettings() {
        controller = openHome();
        home = controller.get();
        click(home, R.id.fr_home_setting);
    }

    /**
     * Tapping the speech row must start a request for the voice-data check action. The given
     * result code is fed back as that request's answer, and idle() runs before the preference is
     * read. The preference must then be on exactly when the result is the pass code.
     */
    private void answerTtsCheck(int result) {
        click(home, R.id.fr_sett_enable_tts);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, request.intent.getAction());
        shadowOf(home).receiveResult(request.intent, result, new Intent());
        idle();
        assertEquals(result == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, WktPreferences.getInstance().isTtsEnabled());
    }

    private void assertInputs(boolean sensor, boolean touch) {
        assertEquals(sensor, checked(R.id.fr_sett_pushup_cb_sensor_default));
        assertEquals(touch, checked(R.id.fr_sett_pushup_cb_sensor_touch));
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a CheckBox.
     */
    private boolean checked(int id) {
        return ((CheckBox) home.findViewById(id)).isChecked();
    }
}
