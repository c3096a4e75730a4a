/*
 * Tests for the alarm ring service and its screens, built on ReminderHost helpers that fix the
 * clock, start AlarmRingService for an alarm, look up notifications by id and deliver action
 * intents. The DevicePlayer shadow collects created MediaPlayers in players. Each test sets the
 * clock, builds an AlarmData and rings it. It then checks the posted notice, the player,
 * vibration, rescheduling, deactivation of one-shot alarms, and what dismiss and stop tear down.
 * The 59 000 and 61 000 values passed to ring straddle the one-minute limit that the rings-only
 * test checks.
 */
package com.talnevia.pushupcounter.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.activities.HomeA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static com.talnevia.pushupcounter.reminder.ReminderHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talnevia.pushupcounter", shadows = ReminderHost.DevicePlayer.class)
public class AlarmRingTest {

    @Test
    public void repeatingAlarmRingsAndDismissStopsIt() throws Exception {
        setClock(2024, 0, 3, 6, 0); // Wednesday
        IAlarmData data = new AlarmData();
        data.setActive(true);
        data.setRepeatDay(IAlarmData.MASK_WE);
        // Rung with the Wednesday repeat mask on a Wednesday, so it rings and is scheduled again.
        ServiceController<AlarmRingService> ring = ring(data, 0);

        Notification notice = notification(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS);
        assertEquals("Pushup Counter", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("DISMISS", notice.actions[0].title);
        assertEquals("START", notice.actions[1].title);
        MediaPlayer player = players.get(players.size() - 1); // the empty (default) tone falls back to default_tone
        assertTrue(player.isPlaying());
        // With no volume set, the player plays at 0.5.
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
        assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The next trigger is one week later: 7 × 86 400 000 = 604 800 000 ms after the ring time.
        assertEquals(data.getRingTime() + 7 * 86400_000L, alarms().peekNextScheduledAlarm().triggerAtTime);

        // The DISMISS action makes the service stop itself. Destroying it then stops the player,
        // cancels the notice and stops listening to phone state.
        deliver(notice.actions[0].actionIntent, ring);
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
        ring.destroy();
        assertFalse(player.isPlaying());
        assertNull(notification(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS));
        assertEquals(PhoneStateListener.LISTEN_NONE,
                shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
    }

    @Test
    public void alarmScreenClockKeepsTickingAfterALateWakeUp() throws Exception {
        // The clock is set 10 ms before the next minute, so the first tick comes almost at once;
        // its callback then jumps the clock three minutes ahead.
        setClockTo(setClock(2024, 0, 3, 6, 0) + 59_990);
        List<Long> ticks = new CopyOnWriteArrayList<>();
        TimeChangeNotifier clock = new TimeChangeNotifier(time -> {
            if (ticks.isEmpty())
                setClockTo(time + 3 * 60_000); // the device sleeps three minutes
            ticks.add(time);
        });
        clock.start();
        // Polls for up to 200 × 10 ms = 2 s, ending early once four ticks have arrived.
        for (int i = 0; i < 200 && ticks.size() < 4; i++)
            Thread.sleep(10);
        clock.stopTime();
        assertEquals(4, ticks.size()); // the first, the two missed and the current minute
    }
    @Test
    public void screenOffOpensSimpleAlarmWhoseDismissStopsTheRinging() throws Exception {
        setClock(2024, 0, 3, 6, 0);
        Display display = ((DisplayManager) app().getSystemService(Context.DISPLAY_SERVICE)).getDisplays()[0];
        // With the display off, ringing also starts the SimpleAlarm screen.
        shadowOf(display).setState(Display.STATE_OFF);
        IAlarmData data = new AlarmData(); // one-shot at 07:00
        data.setActive(true);
        data.setAlarmLabel("Morning");
        data.setVolumeLevel(30);
        data.setToneUri("content://media/internal/audio/media/7");
        ServiceController<AlarmRingService> ring = ring(data, 0);
        // A one-shot alarm is made inactive once it rings.
        assertFalse(AlarmScheduler.getInstance().getRecord(data.getId()).isActive());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        // A volume level of 30 plays at 0.3.
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0.001);

        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(SimpleAlarm.class.getName(), screen.getComponent().getClassName());
        Intent bind = new Intent(app(), AlarmRingService.class);
        // Binding from the alarm screen is routed to the live service's binder, so the screen
        // works with the service that is ringing.
        shadowOf(app()).setComponentNameAndServiceForBindService(bind.getComponent(), ring.get().onBind(bind));
        ActivityController<SimpleAlarm> alarm = Robolectric.buildActivity(SimpleAlarm.class, screen).setup();
        TextView time = alarm.get().findViewById(R.id.alarm_ring_time);
        for (int i = 0; i < 500 && time.length() == 0; i++) { // the clock's first tick comes from its thread
            Thread.sleep(10);
            idle();
        }
        // The one-shot's default time formats as "7:00" with "a.m." shown separately.
        assertEquals("7:00", time.getText().toString());
        assertEquals("a.m.", text(alarm.get(), R.id.alarm_ring_time_format));
        assertEquals("3rd January, Wednesday", text(alarm.get(), R.id.alarm_day_date));
        assertEquals("Morning", text(alarm.get(), R.id.include_header_alarm_label));

        ViewGroup root = (ViewGroup) ((ViewGroup) alarm.get().findViewById(android.R.id.content)).getChildAt(0);
        // Dismiss is the last child of the content root. Clicking it finishes the screen, and
        // stopping the screen stops the ring service.
        root.getChildAt(root.getChildCount() - 1).performClick(); // Dismiss
        assertTrue(alarm.get().isFinishing());
        alarm.pause().stop();
        assertEquals(bind.getComponent(), shadowOf(app()).getNextStoppedService().getComponent());
        ring.destroy();
        assertFalse(player.isPlaying());
    }

    @Test
    public void startActionOpensHomeAndStopsTheRinging() throws Exception {
        setClock(2024, 0, 3, 6, 0);
        IAlarmData data = new AlarmData();
        data.setActive(true);
        ServiceController<AlarmRingService> ring = ring(data, 0);
        // The START action opens HomeA and also makes the service stop itself.
        deliver(notification(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS).actions[1].actionIntent, ring);
        assertEquals(HomeA.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
    }

    @Test
    public void ringsOnlyWithinAMinuteOfItsTimeAndNotDuringACall() {
        setClock(2024, 0, 3, 6, 0);
        // The alarm at 420 minutes (07:00) rung 59 s late still posts the ringing notice and no
        // missed one.
        ServiceController<AlarmRingService> ring = ring(oneShot(420), 59_000);
        assertNotNull(notification(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS));
        assertNull(notification(MISSED));
        ring.destroy();

        IAlarmData late = oneShot(421);
        // The alarm at 421 minutes, rung 61 s late, gets only a missed notice, stops itself and is
        // made inactive.
        ring = ring(late, 61_000);
        assertNull(notification(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS));
        assertEquals("Pushup Counter-Missed Alarm", notification(MISSED).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
        assertFalse(AlarmScheduler.getInstance().getRecord(late.getId()).isActive());
        ring.destroy();

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // During an off-hook call the alarm does not ring and a missed notice is posted instead.
        ring = ring(oneShot(423), 0);
        assertNull(notification(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS));
        assertNotNull(notification(MISSED));
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
    }

    @Test
    public void notificationOnlyReminderPostsItsNoticeAndStops() {
        setClock(2024, 0, 3, 6, 0);
        IAlarmData data = oneShot(420);
        data.setNotificationOnly(true);
        ServiceController<AlarmRingService> ring = ring(data, 0);
        // A notification-only reminder posts its text under the missed id, rings nothing and
        // creates no player.
        assertEquals("Pushup  7:00a.m.", notification(MISSED).extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification(AlarmNotificationManager.STATUS_BAR_NOTIF_ID_ALARMS));
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
        assertTrue(players.isEmpty());
    }

    /** The id of the missed-alarm and notification-only notices. */
    private static final int MISSED = 99;

    /**
     * minutes counts from midnight, so 420 is 7 × 60, that is 07:00. No repeat days are set, so
     * the alarm is one-shot.
     */
    private static IAlarmData oneShot(int minutes) {
        IAlarmData data = new AlarmData();
        data.setTime(minutes);
        data.setActive(true);
        return data;
    }
}
