/*
 * Drives HomeA's reminder screen as a user would and checks what reaches AlarmScheduler and
 * AlarmManager. The first test sets the time, repeat days, vibration, notification mode and
 * volume, saves, and then switches the reminder off. The second goes through the tone dialog: it
 * previews tones, keeps or cancels a choice, and picks a file through an outside picker, while
 * unsaved edits must survive the activity being stopped and restarted. Each test starts from
 * setClock, which fixes the clock and records every MediaPlayer the app creates.
 */
package com.talnevia.pushupcounter.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.activities.HomeA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static com.talnevia.pushupcounter.reminder.ReminderHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Instrumenting the app's package makes its clock calls read the time that setClock sets, and
 * DevicePlayer makes media players reject calls made in the wrong state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talnevia.pushupcounter", shadows = ReminderHost.DevicePlayer.class)
public class ReminderTest {

    @Test
    public void setReminderSchedulesItAndSwitchingOffCancelsIt() throws Exception {
        long now = setClock(2024, 0, 3, 10, 0); // Wednesday
        HomeA home = openHome().get();
        tap(home, R.id.fr_home_reminder);
        // A new reminder shows 07:00 in twelve-hour form and is switched off, with its settings
        // covered by the mask and the day buttons hidden.
        assertEquals("07:00a.m.", text(home, R.id.fr_reminder_timeTextHrs) + ":"
                + text(home, R.id.fr_reminder_timeTextMin) + text(home, R.id.fr_reminder_timeMode));
        assertFalse(((CompoundButton) home.findViewById(R.id.fr_reminder_enable_disable)).isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_reminder_mask).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fr_reminder_repeat_button_container).getVisibility());

        tap(home, R.id.fr_reminder_enable_disable);
        // Switching on lifts the mask, so the settings below it can be tapped.
        assertEquals(View.GONE, home.findViewById(R.id.fr_reminder_mask).getVisibility());
        tap(home, R.id.fr_reminder_time_container);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Noon is stored as 720 minutes after midnight and shown as 12 with p.m.
        picker.updateTime(12, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12", text(home, R.id.fr_reminder_timeTextHrs));
        assertEquals("p.m.", text(home, R.id.fr_reminder_timeMode));
        tap(home, R.id.fr_reminder_repeat_toggle);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_reminder_repeat_button_container).getVisibility());
        // The taps on Mo, Tu and Su clear those days, so the stored mask keeps only Wednesday to
        // Saturday.
        tap(home, R.id.fr_reminder_Mo);
        tap(home, R.id.fr_reminder_Tu);
        tap(home, R.id.fr_reminder_Su);
        tap(home, R.id.fr_reminder_vibrate_container);
        // One tap on the vibrate row unchecks it, so the alarm is saved without vibration.
        assertFalse(((CheckBox) home.findViewById(R.id.fr_reminder_vibrateButton)).isChecked());
        tap(home, R.id.fr_reminder_notification_container);
        // Notification-only mode hides the tone and volume controls; the second tap turns it off
        // again, so the alarm is saved with sound.
        assertEquals(View.GONE, home.findViewById(R.id.fr_reminder_toneSelector).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fr_reminder_volume_seekbar_container).getVisibility());
        tap(home, R.id.fr_reminder_notification_container);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_reminder_toneSelector).getVisibility());
        ((SeekBar) home.findViewById(R.id.fr_reminder_volume_seekbar)).setProgress(80);

        tap(home, R.id.fr_reminder_save);
        assertEquals("ALarm", text(home, android.support.design.R.id.snackbar_text));
        IAlarmData stored = AlarmScheduler.getInstance().getRecord(1);
        assertEquals(720, stored.getTime());
        assertEquals(8 + 16 + 32 + 64, stored.getRepeatDay()); // We to Sa
        assertEquals(80, stored.getVolumeLevel());
        assertFalse(stored.isVibrate() || stored.isNotificationOnly());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 12:00 is two hours after the clock and Wednesday is in the mask, so the alarm is due
        // today at 12:00:01; the delta allows just under a second either way.
        assertEquals(now + 2 * 3600_000 + 1000, alarm.triggerAtTime, 999);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_home_alarm_indicator).getVisibility());

        // Reopening shows the saved state, and switching off takes effect at once without a save:
        // the record is deactivated and its AlarmManager entry cancelled.
        tap(home, R.id.fr_home_reminder);
        assertTrue(((CompoundButton) home.findViewById(R.id.fr_reminder_enable_disable)).isChecked());
        tap(home, R.id.fr_reminder_enable_disable);
        assertFalse(AlarmScheduler.getInstance().getRecord(1).isActive());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.fr_home_alarm_indicator).getVisibility());
    }

    @Test
    public void toneDialogPreviewsAndOkOrMoreSetsTheTone() throws Exception {
        setClock(2024, 0, 3, 10, 0);
        // A ringtone row in the internal audio store gives the tone dialog a second entry after
        // the default one.
        ContentValues bell = new ContentValues(); // a ringtone of the device
        bell.put(MediaStore.Audio.Media.TITLE, "Bell");
        bell.put(MediaStore.Audio.Media.TITLE_KEY, "bell");
        bell.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        app().getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, bell);
        ActivityController<HomeA> controller = openHome();
        HomeA home = controller.get();
        tap(home, R.id.fr_home_reminder);
        assertEquals("Default Tone", text(home, R.id.fr_reminder_toneTitle));

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // A known music volume lets the check after the dialog closes tell whether previewing left
        // the volume changed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        tap(home, R.id.fr_reminder_toneSelector);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_tone__list);
        assertEquals("Default Tone", ((TextView) list.getChildAt(0).findViewById(R.id.item_tone_list_title)).getText());
        TextView bellRow = list.getChildAt(1).findViewById(R.id.item_tone_list_title);
        assertEquals("Bell", bellRow.getText());
        bellRow.performClick();
        idle();
        // The last player the app created is the preview, and it must be playing after the row is
        // tapped.
        assertTrue(players.get(players.size() - 1).isPlaying());
        dialog.findViewById(R.id.dialogBtnOk).performClick();
        idle();
        assertEquals("Bell", text(home, R.id.fr_reminder_toneTitle));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC)); // raised for previews only

        tap(home, R.id.fr_reminder_toneSelector);
        dialog = ShadowDialog.getLatestDialog();
        list = dialog.findViewById(R.id.dialog_tone__list);
        list.getChildAt(0).findViewById(R.id.item_tone_list_title).performClick(); // previews default_tone
        assertTrue(players.get(players.size() - 1).isPlaying());
        // Cancel drops the default tone that was just previewed, so Bell stays chosen.
        dialog.findViewById(R.id.dialogBtnCancel).performClick();
        idle();
        assertEquals("Bell", text(home, R.id.fr_reminder_toneTitle));

        tap(home, R.id.fr_reminder_enable_disable); // unsaved edits that the picker must not lose
        SeekBar volume = home.findViewById(R.id.fr_reminder_volume_seekbar);
        volume.setProgress(70);
        tap(home, R.id.fr_reminder_toneSelector);
        dialog = ShadowDialog.getLatestDialog();
        // More starts an outside audio picker for a result, while the dialog stays open for the
        // steps below.
        dialog.findViewById(R.id.dialogBtnMore).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        returnFromPicker(controller, pick, Activity.RESULT_CANCELED, null); // nothing picked
        assertEquals("Bell", text(home, R.id.fr_reminder_toneTitle));
        // Coming back with nothing picked must keep Bell, and must keep the 70 that was set on the
        // seek bar before the activity stopped.
        assertEquals(70, volume.getProgress());

        // The same dialog is still open, so More can be clicked again.
        dialog.findViewById(R.id.dialogBtnMore).performClick();
        pick = shadowOf(home).getNextStartedActivityForResult().intent;
        ContentValues drum = new ContentValues(); // the file the user picks
        drum.put(MediaStore.Audio.Media.DISPLAY_NAME, "Drum.mp3");
        drum.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // The inserted row's uri is what the picker hands back, and its display name becomes the
        // tone title.
        Uri file = app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, drum);
        returnFromPicker(controller, pick, Activity.RESULT_OK, new Intent().setData(file));
        // The enable switch, flipped before the picker opened, survives the stop and restart.
        assertTrue(((CompoundButton) home.findViewById(R.id.fr_reminder_enable_disable)).isChecked());
        dialog.findViewById(R.id.dialogBtnOk).performClick();
        idle();
        assertEquals("Drum.mp3", text(home, R.id.fr_reminder_toneTitle));
        tap(home, R.id.fr_reminder_save);
        // Saving stores the picked uri and the volume set before the picker, and schedules the
        // enabled alarm.
        assertEquals(file.toString(), AlarmScheduler.getInstance().getRecord(1).getToneUri());
        assertEquals(70, AlarmScheduler.getInstance().getRecord(1).getVolumeLevel());
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    /** The picker covers the screen, then hands its result back as Android does. */
    private static void returnFromPicker(ActivityController<HomeA> controller, Intent pick, int result, Intent data) {
        // Pause and stop come first, as when the picker's activity covers HomeA. The result is
        // delivered after restart and before resume, which is the order in which Android brings an
        // activity back with a result. The idle call then runs what the app posted on the way.
        controller.pause().stop();
        controller.restart();
        shadowOf(controller.get()).receiveResult(pick, result, data);
        controller.resume();
        idle();
    }
}
